/*
 * Describes a pending deletion of a validation rule, identified by a table name and a rule name
 * that setId parses from the id and that are reused for the object name and the description.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteValidationRule
    extends ChangeToDelete 
    implements ValidationRuleChange {
    
    String m_tableName;
    String m_name;

    public DeleteValidationRule() {
    }

    @Override
    public String[] getDescriptionParameters() {
        return new String[] {getTableName(), getName()};
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return "ValidationRule2";
    }

    public String getTableName() {
        return m_tableName;
    }

    public String getName() {
        return m_name;
    }

    /**
     * A deletion carries no columns: the getter returns a new empty array on each call and the
     * setter discards its argument.
     */
    public ValidationRuleColumn[] getRuleColumns() {
        return new ValidationRuleColumn[0];
    }

    public void setRuleColumns( ValidationRuleColumn[] columns ) {
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String []segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // An id with fewer than two segments leaves the names it does not supply as they were.
        if (segments.length > 0)
            m_tableName = segments[0];
        if (segments.length > 1)
            m_name = segments[1];
    }
}
