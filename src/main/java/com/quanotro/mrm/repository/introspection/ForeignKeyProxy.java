/*
 * Exposes a foreign key constraint and its single constraint column as named properties, sending
 * each property name to either the key data object or the column data object. The constructor
 * fills in fixed defaults for a new foreign key. lookupDisplayName is handled apart from the
 * others: setting it resolves a column name to that column's primary key and writes it onto the
 * foreign key column as its lookup column, whichever of it and constraintColumnRowId is set first.
 * Reading lookupDisplayName goes back through the repository from the constraint column to its
 * lookup column's name.
 */
package com.quanotro.mrm.repository.introspection;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmKeyConstraint;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

/**
 * Special property proxy for foreign key insert operation.
 */
public class ForeignKeyProxy implements MrmPropertyAccess, Serializable {

    /**
     * Default holders created for each instance; setDataObjects replaces both, and the getters
     * hand out whichever pair is current.
     */
    ReposKeyConstraintDataObject m_key = new ReposKeyConstraintDataAccessObject();
    ReposKeyConstraintColumnDataObject m_column = new ReposKeyConstraintColumnDataAccessObject();
    /**
     * Primary key of the chosen lookup column, not its name; it stays null until lookupDisplayName
     * is set with a non-null value.
     */
    String lookupDisplayName = null;

    public ForeignKeyProxy() {
        // Defaults for a new foreign key: no cascading delete or update, enforcement by code, an
        // index on the foreign key, and the one column at sequence 1.
        m_key.setConstraintType(MrmKeyConstraint.TYPE_FOREIGN_KEY);
        m_key.setCascadeDeleteIndicator(new Integer(0));
        m_key.setCascadeUpdateIndicator(new Integer(0));
        m_key.setEnforcedMethod("CODE");
        m_key.setIndexOnFkIndicator(new Integer(1));
        m_column.setColumnSequence(new Integer(1));
    }

    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) {
        // Only the two column row ids come from the column data object; every other name except
        // lookupDisplayName falls through to the key data object at the end.
        if (propDef.getName().equals("constraintColumnRowId")) {
            return propDef.get(m_column, repos);
        } else if (propDef.getName().equals("parentColumnRowId")) {
            return propDef.get(m_column, repos);
        }else if (propDef.getName().equals("lookupDisplayName")) {
            // The name is not read from the stored field but rebuilt on each call from the
            // repository, so it reflects the constraint column's current lookup setting.
            MrmColumn keyColumn = repos.findColumnById(m_column.getConstraintColumnRowId());
            // Returns null when the key column is not found or has no lookup column, or when that
            // lookup column is not in the repository.
            if(keyColumn != null && keyColumn.getColumn().getLookupColumnRowId() != null) {
                MrmColumn lookupDisplayNameColumn = repos.findColumnById(keyColumn.getColumn().getLookupColumnRowId());
                if (lookupDisplayNameColumn != null) {
                    String value = lookupDisplayNameColumn.getQuanotroObjectName(repos);
                    return value;
                }
            }
            return null;
        }

        return propDef.get(m_key, repos);
    }

    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos)
            throws MrmIntrospectionException {
        if (propDef.getName().equals("constraintColumnRowId")) {
            propDef.set(m_column, val, repos);
            // If lookupDisplayName was set earlier, the lookup is applied now that the constraint
            // column is known; without this, a lookup set before the column would reach no column.
            if(lookupDisplayName != null) {
                String fkColumnId = m_column.getConstraintColumnRowId();
                if (fkColumnId != null) {
                    MrmColumn fkColumn = repos.findColumnById(fkColumnId);
                    if(fkColumn != null) {
                        fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);
                    }
                }
            }
        } else if (propDef.getName().equals("parentColumnRowId")) {
            propDef.set(m_column, val, repos);
        } else if (propDef.getName().equals("parentTableRowId")) {
            // The parent table belongs to the constraint itself, so it is written to the key data
            // object.
            propDef.set(m_key, val, repos);
        } else if (propDef.getName().equals("lookupDisplayName")) {
            // A null value is ignored, which leaves any earlier lookup in place.
            if (val != null) {
                // The value is a column name turned into a column uid; an unknown name throws
                // IllegalArgumentException before any state changes.
                MrmColumn lookupDisplayNameColumn = (MrmColumn) repos.findObjectByQuanotroObjectUid(QuanotroObjectType.COLUMN.makeUid((String) val));
                if (lookupDisplayNameColumn == null) {
                    String msg = "Unable to set display name. Column " + val + " is not found";
                    throw new IllegalArgumentException(msg);
                }
                lookupDisplayName = lookupDisplayNameColumn.getColumn().getPrimaryKey();
                String fkColumnId = m_column.getConstraintColumnRowId();
                // With no constraint column yet, only the field is set, and the
                // constraintColumnRowId branch applies it later.
                if(fkColumnId != null) {
                    MrmColumn fkColumn = repos.findColumnById(fkColumnId);
                    if (fkColumn != null) {
                        fkColumn.getColumn().setLookupColumnRowId(lookupDisplayName);
                    }
                }
            }
        } else {
            propDef.set(m_key, val, repos);
        }
    }

    /**
     * The constructor defaults no longer apply after this, since they were written to the objects
     * being replaced.
     */
    public void setDataObjects(ReposKeyConstraintDataObject key, ReposKeyConstraintColumnDataObject column) {
        m_key = key;
        m_column = column;
    }

    public ReposKeyConstraintColumnDataObject getKeyColumnDataObject() {
        return m_column;
    }

    public ReposKeyConstraintDataObject getKeyDataObject() {
        return m_key;
    }

    public String getLookupDisplayName() {
        return lookupDisplayName;
    }
}
