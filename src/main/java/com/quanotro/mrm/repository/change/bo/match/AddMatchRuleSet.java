/*
 * Holds the data for a change that adds a match rule set to a table. setId takes the table name
 * and rule set name from the id segments. The rules are supplied separately through setRules.
 * AddMatchRuleSetExecution reads the properties and rules from here to build the stored objects.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data. Proprties on the change is mapped to their column name via reflection on
 * com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject.
 */
public class AddMatchRuleSet extends ChangeToAdd implements MatchRuleSetChange {
    String m_name;
    String m_tableName;
    /**
     * Starts as an empty array, so getRules returns a non-null array until setRules replaces it.
     * setRules stores the given reference as is.
     */
    MatchRule[] m_rules = new MatchRule[0];


    @Override
    public String[] getDescriptionParameters() {
        // Order is rule set name then table name, the reverse of the id segment order used in
        // setId.
        return new String[] { m_name, m_tableName };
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

    @Override
    public Property[] getProperties() {
        Property[] props = super.getProperties();
        // Adds the rule set name under "name" so the object created from these properties carries
        // it.
        props = PropertyUtil.setValue(props, "name", m_name);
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
        // The first segment is the table and the second is the rule set name; a missing segment
        // leaves its field as it was.
        String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segments.length > 0) {
            m_tableName = segments[0];
        }
        if (segments.length > 1) {
            m_name = segments[1];
        }
    }
}
