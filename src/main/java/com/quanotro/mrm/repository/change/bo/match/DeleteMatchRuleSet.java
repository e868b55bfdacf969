/*
 * Holds the data for a change that deletes a match rule set, identified by table name and rule set
 * name from the id.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeleteMatchRuleSet extends ChangeToDelete implements MatchRuleSetChange {

	String m_name;
	String m_tableName;

	@Override
	public String[] getDescriptionParameters() {
		return new String[] { m_name, m_tableName };
	}

	@Override
	public String getObjectName() {
		return getName();
	}

	public String getObjectType() {
		return null;
	}

	public String getName() {
		return m_name;
	}

	public String getTableName() {
		return m_tableName;
	}

	/**
	 * Ignores its argument; a delete change keeps no rules.
	 */
	public void setRules(MatchRule[] rules) {
	}

	/**
	 * Returns a new empty array on each call, so callers never get null.
	 */
	public MatchRule[] getRules() {
		return new MatchRule[0];
	}

	@Override
	public void setId(String id) {
		super.setId(id);
		// The first segment is the table and the second is the rule set name.
		String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
		if (segments.length > 0) {
			m_tableName = segments[0];
		}
		if (segments.length > 1) {
			m_name = segments[1];
		}
	}

}
