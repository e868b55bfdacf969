package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a ReposColumnDataObject to provide MRM specific functionality.
 */
public class MrmColumn extends HubObject implements DataObjectProvider, MrmPropertyAccess {

    private ReposColumnDataObject column;

    static final long serialVersionUID = 1L;

    public String getTableId() {
        // The owning table rowid is trimmed before it is used as a lookup key. A null rowid throws
        // NullPointerException here.
        return column.getOwningTableRowId().trim();
    }

    public DataObject getDataObject() {
        return column;
    }

    public ReposColumnDataObject getColumn() {
        return column;
    }

    public void setColumn(ReposColumnDataObject column) {
        this.column = column;
    }

    public boolean isSystemColumn(MrmRepository repos) {
        // If no table is found, the null fails the instanceof check below, so only the system
        // indicator decides.
        MrmTable table = repos.findTableById(getTableId());
        return isSystemColumn(table);
    }

    public boolean isSystemColumn(MrmTable table) {
        boolean isSystem = BooleanUtil.isTrue(getColumn().getSystemIndicator());
        // Only a column of a base object table is also treated as a system column by its name.
        // This holds even when the system indicator is not set.
        if (!isSystem && (table instanceof MrmBaseObject)) {
            if (ReposColumn.isOneOfSystemDeletedColumns(getName())) {
                isSystem = true;
            }
        }
        return isSystem;
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getName()
     */
    @Override
    public String getName() {
        return getColumn().getColumnName();
    }

    /**
     * @see com.quanotro.mrm.repository.beans.schema.HubObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.COLUMN;
    }

    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable parent = findTableById(repository, getTableId());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // The path is the owning table's global uid, then "Columns", then the column name.
        String[] parentUid = getGlobalUid(repository, repository.findTableById(this.getTableId()));
        return appendGlobalUid(parentUid, "Columns", getName());
    }

    public boolean isTrusEnabled() {
        return BooleanUtil.isTrue(getColumn().getTrustIndicator());
    }

    public boolean isExternalUidEnabled() {
        // A missing external uid indicator reads as disabled rather than throwing.
        if (getColumn().getExternalUidIndicator() == null) {
            return false;
        }
        return getColumn().getExternalUidIndicator().booleanValue();
    }

    /**
     * @return a flag to enforce single valued content at all points of data modification of the cell
     */
    public boolean isUnique() {
        return BooleanUtil.isFalse(getColumn().getMultipleValuesIndicator());
    }

    /**
     * @return true if we validate against datatype during load.
     */
    public boolean isValidationEnabled() {
        return BooleanUtil.isTrue(getColumn().getValidationIndicator());
    }

    /**
     * @return rowId of Column
     */
    @Override
    public String getRowid() {
        // Trimmed so rowids compare equal in equals. A null rowid is returned as null and not
        // trimmed.
        String id = column.getRowId();
        return id != null ? id.trim() : id;
    }

    public boolean isNullable() {
        return BooleanUtil.isTrue(column.getIsNullable());
    }

    /**
     * @return true if column is FK to other table
     */
    public boolean hasLookupColumn() {
        return this.column.getLookupColumnRowId() != null;
    }

    /**
     * @return trimmed rowid of the parent column this column maps onto, or null
     */
    public String getParentColumnId() {
        String id = getColumn().getParentColumnRowId();
        // A null parent column rowid is returned as null and not trimmed.
        return id != null ? id.trim() : id;
    }

    /**
     * Columns are equal by rowid when both have one, otherwise by name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MrmColumn) {
            if ((getRowid() != null) && (((MrmColumn) obj).getRowid() != null)) {
                return getRowid().equals(((MrmColumn) obj).getRowid());
            } else {
                return getName().equals(((MrmColumn) obj).getName());
            }
        } else {
            return false;
        }
    }

    /**
     * convert from MrmColumn to ReposColumnDataObject
     */
    public static List toReposColumnDataObjectList(List input) {
        List output = new ArrayList();
        Iterator i = input.iterator();
        while (i.hasNext()) {
            // Every element must be an MrmColumn, or a ClassCastException is thrown. The output
            // keeps input order and holds the same data objects the columns wrap.
            MrmColumn ii = (MrmColumn) i.next();
            output.add(ii.getColumn());
        }
        return output;
    }

    /**
     * convert from MrmColumn to ReposColumn
     */
    public static List toReposColumnList(List input) {
        List output = new ArrayList();
        Iterator i = input.iterator();
        while (i.hasNext()) {
            MrmColumn ii = (MrmColumn) i.next();
            // Unlike toReposColumnDataObjectList, each data object is wrapped in a new
            // ReposColumn.
            output.add(new ReposColumn(ii.getColumn()));
        }
        return output;
    }

    /**
     * This returns table name and column name
     */
    public String getFullName(MrmRepository repos) {
        // The owning table must exist in the repository, or table.getName() throws.
        MrmTable table = repos.findTableById(this.getTableId());
        String fullName = table.getName() + "." + getName();
        return fullName;
    }

    /**
     * Returns null for the parent column rowid and primary key indicator when the column belongs to a
     * normal package.
     */
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        // Both guarded properties behave alike. They read as null for a column of a non-custom
        // package, and every other property passes through to the data object.
        if (propDef.getName().equals("parentColumnRowId")) {
            if (this.isFromNormalPackage(repos)) {
                return null;
            } else {
                return propDef.get(this.getDataObject(), repos);
            }
        } else if (propDef.getName().equals("primaryKeyIndicator")) {
            if (this.isFromNormalPackage(repos)) {
                return null;
            } else {
                return propDef.get(this.getDataObject(), repos);
            }
        } else {
            return propDef.get(this.getDataObject(), repos);
        }
    }

    /**
     * Does not set the parent column rowid and primary key indicator when the column belongs to a
     * normal package.
     */
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        if (propDef.getName().equals("parentColumnRowId")) {
            // Writes to these two properties are silently dropped for a column of a non-custom
            // package.
            if (!this.isFromNormalPackage(repos)) {
                propDef.set(this.getDataObject(), val, repos);
            }
        } else if (propDef.getName().equals("primaryKeyIndicator")) {
            if (!this.isFromNormalPackage(repos)) {
                propDef.set(this.getDataObject(), val, repos);
            }
        } else {
            propDef.set(this.getDataObject(), val, repos);
        }
    }

    /**
     * true if the owning table is a package whose query is not custom.
     */
    private boolean isFromNormalPackage(MrmRepository repos) {
        MrmTable table = repos.findTableById(this.getTableId());
        // Columns of tables that are not packages never count as normal-package columns, so their
        // properties always pass through.
        if (!(table instanceof MrmPackage)) {
            return false;
        } else {
            // The package's query is found through the table's package query rowid. That query
            // must exist, or isCustom() throws.
            MrmQuery query = repos.findQueryById(table.getTable().getPackageQueryRowId());
            boolean normal = !query.isCustom();
            return normal;
        }
    }

    /**
     * Columns keep no repository state, so attaching and detaching do nothing.
     */
    @Override
    void attach(MrmRepository repos) {
    }

    @Override
    void detach() {
    }

}
