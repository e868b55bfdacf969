package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Change to allow ordering of the match columns.
 */

public class OrderMatchColumn extends BasicChange {
	
	/**
	 * Holds the requested match column order as one string.
	 */
	String m_columns;
	
	public String getObjectType() {
		return null;
	}
	
	public String getColumns() {
		return m_columns;
	}


	public void setColumns(String columns) {
		m_columns = columns;
	}

}
