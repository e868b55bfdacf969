/*
 * Describes a pending modification of a validation rule, with the table and rule names taken from
 * the id in setId and a replaceable array of rule columns that starts empty.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyValidationRule
    extends ChangeToModify 
    implements ValidationRuleChange {
    
    String m_tableName;
    String m_name;
    ValidationRuleColumn[] m_columns = new ValidationRuleColumn[0];

    public ModifyValidationRule() {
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

    public ValidationRuleColumn[] getRuleColumns() {
        return m_columns;
    }

    public void setRuleColumns( ValidationRuleColumn[] columns ) {
        m_columns = columns;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String []segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        // Each segment is copied only when present, so a short id does not clear a name cached
        // from an earlier id.
        if (segments.length > 0)
            m_tableName = segments[0];
        if (segments.length > 1)
            m_name = segments[1];
    }
}
