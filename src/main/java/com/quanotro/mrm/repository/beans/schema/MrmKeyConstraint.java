/*
 * Base for key constraints, namely primary keys, unique keys, foreign keys and indexes, built from
 * a key constraint data object plus a separately held list of its column data objects. Column
 * rowids in that list are resolved against a given table into column objects ordered by column
 * sequence, or returned as trimmed rowid lists for the constrained side and the parent side.
 * Subclasses pass their own object type segment to the global UID helper, which places the
 * constraint under the constrained table's path. setKeyConstraint has to be called before the
 * name, rowid, type or indicator methods.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public abstract class MrmKeyConstraint extends HubObject {

    static final long serialVersionUID = -1265208192406385077L;

	/**
	 * These codes come from ConstraintType, so they match the codes that getConstraintType maps
	 * back through mapFromConstraintTypeCode.
	 */
	public static final String TYPE_PRIMARY_KEY = ConstraintType.PRIMARY_KEY.getCode();
    public static final String TYPE_UNIQUE_KEY = ConstraintType.UNIQUE_KEY.getCode();
    public static final String TYPE_FOREIGN_KEY = ConstraintType.FOREIGN_KEY.getCode();
    public static final String TYPE_UNIQUE_INDEX = ConstraintType.UNIQUE_INDEX.getCode();
    public static final String TYPE_NONUNIQUE_INDEX = ConstraintType.NON_UNIQUE_INDEX.getCode();

    private ReposKeyConstraintDataObject keyConstraint;
    /**
     * The list starts empty and getKeyConstraintColumns returns it directly, so callers fill and
     * change it in place.
     */
    private List keyConstraintColumns = new ArrayList();

    /**
     * @return ReposKeyConstraintDataObject
     */
    public ReposKeyConstraintDataObject getKeyConstraint() {
        return keyConstraint;
    }

    public void setKeyConstraint(ReposKeyConstraintDataObject keyConstraint) {
        this.keyConstraint = keyConstraint;
    }

    /**
     * @return List of ReposKeyConstraintColumnDataObject
     */
    public List<ReposKeyConstraintColumnDataObject> getKeyConstraintColumns() {
        return keyConstraintColumns;
    }

    public String getConstraintTableRowId() {
        // The rowid is trimmed so it matches table ids in repository lookups such as
        // findTableById.
        return getKeyConstraint().getConstraintTableRowId().trim();
    }

    public ConstraintType getConstraintType() {
        return ConstraintType.mapFromConstraintTypeCode(this.keyConstraint.getConstraintType());
    }
    
    /**
     * Return the constraint name.
     */
    @Override
    public String getName() {
        return this.keyConstraint.getKeyConstraintName();
    }

    /**
     * Return the rowid of this key constraint.
     */
    @Override
    public String getRowid() {
        // StringUtils.trim returns null for a null rowid instead of throwing as String.trim would.
        return StringUtils.trim(this.keyConstraint.getRowId());
    }

    /**
     * Helper method to find the columns associated with this key constraint.
     */
    public List<MrmColumn> getColumns(MrmTable table, boolean forParent) {
        // A sorted map keyed by column sequence makes the result follow sequence order rather than
        // list order. If two columns share a sequence, only the later one is kept.
        SortedMap result = new TreeMap();

        Iterator colIt = this.keyConstraintColumns.iterator();
        while (colIt.hasNext()) {
            ReposKeyConstraintColumnDataObject consCol = (ReposKeyConstraintColumnDataObject) colIt.next();
            MrmColumn col = null;

            // For the parent side, the column falls back to the constrained column when no parent
            // rowid is stored, so constraints without parent columns still return their own
            // columns.
            if (forParent && consCol.getParentColumnRowId() != null) {
                col = table.findColumnById(consCol.getParentColumnRowId());
            } else {
                col = table.findColumnById(consCol.getConstraintColumnRowId());
            }

            // Rowids that the given table does not contain are skipped, so the result can be
            // shorter than the constraint's column list.
            if (col != null) {
                result.put(consCol.getColumnSequence(), col);
            }
        }

        return new ArrayList(result.values());
    }

    public boolean isCascadeUnmergeEnabled() {
        Boolean b = this.keyConstraint.getCascadeUnmergeOnParentIndicator();
        // A null indicator is treated as false.
        return (b == null ? false : b.booleanValue());
    }

    public String[] getGlobalUid(MrmRepository repository, String objectType) {
        MrmTable table = repository.findTableById(this.getConstraintTableRowId());
        String[] parentUid = getGlobalUid(repository, table);
        // The last segment is the name part of this constraint's object uid, placed after the
        // segment that the subclass supplies, such as "Relationships".
        return appendGlobalUid(parentUid, objectType, QuanotroObjectType.getQuanotroObjectName(this.getQuanotroObjectUid(repository)));
    }

    public ReposKeyConstraintColumnDataObject getFirstColumn() {
        // This returns null when there are no columns. Otherwise it returns the first entry by
        // list position, not the lowest column sequence.
        if (this.keyConstraintColumns != null && !this.keyConstraintColumns.isEmpty()) {
            return (ReposKeyConstraintColumnDataObject) this.keyConstraintColumns.get(0);
        }
        return null;
    }

    public boolean isEnforced() {
        return BooleanUtil.isTrue(getKeyConstraint().getEnforcedIndicator());
    }

    public boolean isIndexOnFk() {
        return BooleanUtil.isTrue(getKeyConstraint().getIndexOnFkIndicator());
    }

    public boolean isSystem() {
        return BooleanUtil.isTrue(getKeyConstraint().getSystemIndicator());
    }

    public List<String> getKeyColumnRowids() {
        ArrayList<String> rowids = new ArrayList<String>();
        for (ReposKeyConstraintColumnDataObject i : this.getKeyConstraintColumns()) {
            rowids.add(StringUtils.trim(i.getConstraintColumnRowId()));
        }
        return rowids;
    }

    public List<String> getParentColumnRowids() {
        ArrayList<String> rowids = new ArrayList<String>();
        for (ReposKeyConstraintColumnDataObject i : this.getKeyConstraintColumns()) {
            // Columns with no parent rowid add null, which keeps this list aligned by position
            // with getKeyColumnRowids.
            rowids.add(StringUtils.trim(i.getParentColumnRowId()));
        }
        return rowids;
    }
}
