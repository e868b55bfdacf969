/*
 * Holds the data for a change that deletes a filter from a match path component. setId fills
 * table, component, child table and column from up to four id segments. The child table and column
 * are joined into one column reference, which serves as the object name and the last description
 * parameter.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.introspection.ColumnRefPropertyImpl;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * This class contains change object data.
 */
public class DeleteMatchPathComponentFilter extends ChangeToDelete implements
		MatchPathComponentFilterChange {

	String m_componentName;
	String m_tableName;
	String m_childTableName;
	String m_columnName;

	@Override
	public String[] getDescriptionParameters() {
		return new String[] { getTableName(), getComponentName(),
				getColumnName() };
	}

	@Override
	public String getObjectName() {
		return getColumnName();
	}

	public String getObjectType() {
		// Returns null, so this change carries no object type string.
		return null;
	}

	public String getComponentName() {
		return m_componentName;
	}

	public String getTableName() {
		return m_tableName;
	}

	/**
	 * Built on each call from the child table and column segments; both are null if the id had
	 * fewer than four segments.
	 */
	public String getColumnName() {
		return ColumnRefPropertyImpl.makeColumnRef(m_childTableName, m_columnName);
	}

	@Override
	public void setId(String id) {
		super.setId(id);
		// Fills fields by position, so an id with two segments sets only the table and component
		// names.
		String[] segments = QuanotroObjectType
				.getQuanotroObjectNameSegments(id);
		if (segments.length > 0) {
			m_tableName = segments[0];
		}
		if (segments.length > 1) {
			m_componentName = segments[1];
		}
		if (segments.length > 2) {
			m_childTableName = segments[2];
		}
		if (segments.length > 3) {
			m_columnName = segments[3];
		}
	}

}
