/*
 * Holds the data for a change that deletes a match path component, identified by table name and
 * component name from the id. DeleteMatchPathComponentExecution reads both values.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeleteMatchPathComponent extends ChangeToDelete implements
		MatchPathComponentChange {

	String m_name;
	String m_tableName;

	@Override
	public String[] getDescriptionParameters() {
		return new String[] { getTableName(), getName() };
	}

	@Override
	public String getObjectName() {
		return getName();
	}

	public String getObjectType() {
		// Returns null, so no object type string is available for this change.
		return null;
	}

	public String getName() {
		return m_name;
	}

	public String getTableName() {
		return m_tableName;
	}

	@Override
	public void setId(String id) {
		super.setId(id);
		// The first segment is the table and the second is the component name; missing segments
		// leave fields unchanged.
		String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(id);
		if (segments.length > 0) {
			m_tableName = segments[0];
		}
		if (segments.length > 1) {
			m_name = segments[1];
		}
	}

}
