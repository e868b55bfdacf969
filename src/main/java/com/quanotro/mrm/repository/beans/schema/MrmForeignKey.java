/*
 * Models a foreign-key relationship on top of a key constraint. The constraint's cascade
 * indicators decide the enforcement type. The relationship name is built by pairing each
 * constrained column with its parent column, taken in the order of the constraint's column list.
 * The global UID places the relationship under the constrained table in a "Relationships" segment.
 * A display name for drop-down lookups is kept in a plain field, apart from the data object.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Facade for MRM metadata foreign key.
 */
public class MrmForeignKey
    extends MrmKeyConstraint
    implements Serializable {
    
    /**
     * Lookup display name.  Used for Drop Down FK lookups.
     */
    public static final String LOOKUP_DISPLAY_NAME = "lookupDisplayName";
    /**
     * This value is held only on this wrapper and is never read from or written to the key
     * constraint data object.
     */
    private String lookupDisplayName = null;
    
    /**
     * Return the type of enforcement relevant to this constraint.
     */
    public EnforcementType getEnforcementType() {
        // Both indicators are tested before either one alone, so a constraint with both set yields
        // CASCADE_UPDATE_AND_DELETE rather than CASCADE_DELETE. When neither indicator is true,
        // the result is RESTRICT.
        if (BooleanUtil.isTrue(getKeyConstraint().getCascadeDeleteIndicator())
                && BooleanUtil.isTrue(getKeyConstraint().getCascadeUpdateIndicator())) {
            return EnforcementType.CASCADE_UPDATE_AND_DELETE;
        } else if (BooleanUtil.isTrue(getKeyConstraint().getCascadeDeleteIndicator())) {
            return EnforcementType.CASCADE_DELETE;
        } else if (BooleanUtil.isTrue(getKeyConstraint().getCascadeUpdateIndicator())) {
            return EnforcementType.CASCADE_UPDATE;
        } else {
            return EnforcementType.RESTRICT;
        }
    }

    public String getParentTableRowId() {
        String rowid = getKeyConstraint().getParentTableRowId();
        // The rowid is trimmed so it matches the trimmed rowids used by findTableById, and a null
        // rowid stays null.
        return rowid != null ? rowid.trim() : null;
    }

    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        MrmTable fromTable = findTableById(repository, getConstraintTableRowId());
        MrmTable toTable = findTableById(repository, getParentTableRowId());

        List fromColumnNames = new ArrayList(2);
        List toColumnNames = new ArrayList(2);
        // Each constraint column adds one name to each list, so the from and to name lists stay
        // aligned by position.
        Iterator iter = getKeyConstraintColumns().iterator();
        while (iter.hasNext()) {
            ReposKeyConstraintColumnDataObject column = (ReposKeyConstraintColumnDataObject) iter.next();
    
            // The constrained column rowid is trimmed before the lookup in the constrained table,
            // while the parent column rowid below is passed exactly as stored.
            MrmColumn col = fromTable.findColumnById(column.getConstraintColumnRowId().trim());
            repository.findColumnById(column.getConstraintColumnRowId().trim());
            fromColumnNames.add(col.getName());

            col = toTable.findColumnById(column.getParentColumnRowId());
            toColumnNames.add(col.getName());
        }

        // For example, a from table with column [A] that refers to a parent with column [B] gives
        // a name built from both table names and the lists [A] and [B].
        return QuanotroObjectType.makeRelationshipName(fromTable.getName(), fromColumnNames, toTable.getName(), toColumnNames);
    }
    
	@Override
	public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
       return QuanotroObjectType.RELATIONSHIP;
	}
	

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Passing "Relationships" to the shared helper in MrmKeyConstraint puts this key under the
        // constrained table's path.
        return getGlobalUid(repository, "Relationships");
    }
     
    /**
     * return the name used for FK lookup display
     */
    public String getLookupDisplayName() {
        return lookupDisplayName;
    }
    
    public void setLookupDisplayName(String lookupDisplayName) {
        this.lookupDisplayName = lookupDisplayName;
    }
    

    @Override
    void attach(MrmRepository repos) {
    }

	void detach(MrmRepository repos) {
	}

}
