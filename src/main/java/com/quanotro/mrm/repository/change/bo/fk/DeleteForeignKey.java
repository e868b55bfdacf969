/*
 * Describes a pending foreign-key deletion by four names parsed from its id: the referencing table
 * and column and the referenced table and column. Setting the id fills these fields, and the
 * getters and description text read them. They stay null until an id that splits into four parts
 * is set.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteForeignKey extends ChangeToDelete implements ForeignKeyChange {
    /**
     * These package-private fields are filled only by parseId.
     */
    String toTableName;
    String toColumnName;
    String fromTableName;
    String fromColumnName;

    /**
     * Same format as for additions: "FROM_TABLE(FROM_COL) TO_TABLE(TO_COL) ", with a trailing
     * space.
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
        return null;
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
        // An id that does not split into four parts keeps the names from any earlier id.
        if (parts == null || parts.length != 4) {
            return;
        }
        fromTableName = (String) parts[0];
        // Only the first name of each column array is kept.
        fromColumnName = ((String[]) parts[1])[0];
        toTableName = (String) parts[2];
        toColumnName = ((String[]) parts[3])[0];
    }
}
