/*
 * Modify change for a named match rule set on a table, optionally carrying a full replacement list
 * of rules. setId takes the table and name from the id. getProperties adds the name to the
 * inherited properties. ModifyMatchRuleSetExecution treats a null rules array as keeping the
 * existing rules. It treats any non-null array, including the initial empty one, as replacing all
 * of them.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class ModifyMatchRuleSet
        extends ChangeToModify
        implements MatchRuleSetChange {

    String m_name;
    String m_tableName;
    /**
     * With this empty default, a change that never calls setRules still makes the execution delete
     * every existing rule.
     */
    MatchRule[] m_rules = new MatchRule[0];


    @Override
    public String[] getDescriptionParameters() {
        return new String[]{m_name,m_tableName};
    }

    @Override
    public String getObjectName() {
        return getName();
    }

    public String getObjectType() {
        return "MatchRuleSet";
    }

    public String getName() {
        return m_name;
    }

    /**
     * The name from the id is added to the properties that the execution writes onto the rule set
     * data object.
     */
    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        props = PropertyUtil.setValue(props,"name",m_name);
        return props;
    }
    
    public String getTableName() {
        return m_tableName;
    }

    public MatchRule[] getRules() {
        return m_rules;
    }

    public void setRules(MatchRule[] rules) {
        m_rules = rules;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_name = segments[1];
        }

    }
}
