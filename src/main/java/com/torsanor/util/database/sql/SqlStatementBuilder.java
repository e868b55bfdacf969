package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

/**
 * A builder of a SQL statement (SELECT, INSERT, UPDATE or DELETE) for one type of database.
 */
public interface SqlStatementBuilder {

	/**
	 * @return The SQL statement that this builder describes.
	 */
	String getSqlStatement();

	/**
	 * @return The type of database for which this builder creates SQL statements.
	 */
	DatabaseType getDatabaseType();
}
