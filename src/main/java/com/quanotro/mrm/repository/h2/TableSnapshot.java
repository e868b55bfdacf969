/*
 * Pairs a table name with the rows and metadata captured from it.
 */
package com.quanotro.mrm.repository.h2;

import java.io.Serializable;

public class TableSnapshot implements Serializable {
	public String m_name;
	public QueryResult m_resultSet;
}
