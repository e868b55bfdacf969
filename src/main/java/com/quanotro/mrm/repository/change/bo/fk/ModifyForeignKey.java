/*
 * Describes a pending foreign-key modification, naming the key by the referencing and referenced
 * table and column parsed from its id. Setting the id fills the four fields. The getters, the
 * description text and ModifyForeignKeyExecution then use these fields to find the key. Properties
 * come straight from the superclass.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Represents modifying a foreign key.
 */
public class ModifyForeignKey extends ChangeToModify implements ForeignKeyChange {
    /**
     * These fields are filled only by parseId, and they stay null until an id that splits into
     * four parts is set.
     */
    protected String toTableName;
    protected String toColumnName;
    protected String fromTableName;
    protected String fromColumnName;

    /**
     * Produces one parameter such as "ORDERS(CUST_ID) CUSTOMER(ID) ", with a trailing space.
     */
    public String[] getDescriptionParameters() {
        StringBuffer buf = new StringBuffer();
        buf.append(fromTableName);
        buf.append('(');
        buf.append(fromColumnName);
        buf.append(") ");
        buf.append(toTableName);
        buf.append('(');
        buf.append(toColumnName);
        buf.append(") ");
        return new String[] { buf.toString() };
    }

    public String getObjectName() {
        return null;
    }

    public String getObjectType() {
        return "ForeignKey";
    }

    public String getToTableName() {
        return toTableName;
    }

    public String getToColumnName() {
        return toColumnName;
    }

    public String getFromTableName() {
        return fromTableName;
    }

    public String getFromColumnName() {
        return fromColumnName;
    }

    public void setId(String id) {
        super.setId(id);
        parseId(id);
    }

    public void parseId(String id) {
        Object[] parts = QuanotroObjectType.parseRelationshipName(QuanotroObjectType.getQuanotroObjectName(id));
        // An id that does not split into four parts leaves the earlier names in place.
        if (parts == null || parts.length != 4) {
            return;
        }
        fromTableName = (String) parts[0];
        // Only the first column name of each array is kept.
        fromColumnName = ((String[]) parts[1])[0];
        toTableName = (String) parts[2];
        toColumnName = ((String[]) parts[3])[0];
    }

    public Property[] getProperties() {
        Property[] props = super.getProperties();
        return props;
    }

}
