package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Builds the text of one DDL statement for a type of database.
 */
public interface DdlBuilder {

	/**
	 * @return true if the statement must run in the order it was given, even when it is a DROP or ALTER_DROP
	 *         statement that bulk DDL would otherwise run last.
	 */
	boolean strictOrder();

	/**
	 * @return the kind of change the statement makes
	 */
	DdlType getDdlType();

	/**
	 * @param databaseType the database the statement is written for
	 * @return the text of the statement
	 */
	String getDdlText(DatabaseType databaseType);

	/**
	 * @return true if a failure of the statement is to be ignored
	 */
	boolean getIgnoreException();

	void setIgnoreException(boolean ignoreException);
}
