/*
 * Describes a pending addition of a validation rule whose id encodes the table name and the rule
 * name; setId splits the id and caches both, and they then serve as the object name, the
 * description parameters and a "name" property.
 */
package com.quanotro.mrm.repository.change.bo.valid;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddValidationRule
    extends ChangeToAdd 
    implements ValidationRuleChange {
    
    String m_tableName;
    String m_name;
    ValidationRuleColumn[] m_columns = new ValidationRuleColumn[0];

    public AddValidationRule() {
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

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // The rule name parsed from the id is set as the "name" property on the array built by the
        // superclass, so the property follows the id.
        props = PropertyUtil.setValue( props, "name", getName() );
        return props;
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
        // A missing segment leaves its field unchanged, so an id with one segment keeps whatever
        // name was set before, which is null on a fresh instance.
        if (segments.length > 0)
            m_tableName = segments[0];
        if (segments.length > 1)
            m_name = segments[1];
    }
}
