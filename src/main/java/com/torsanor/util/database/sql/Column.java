package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A column (or an expression that stands in the place of a column) of a SQL statement. The text of the
 * column is created by the builder helper of the database the statement is built for.
 */
public abstract class Column implements Serializable {

	private static final long serialVersionUID = -2093873590374120953L;

	/**
	 * @param builderHelper The database-specific helper used to create the column text.
	 * @return The representation of this column for use in a SQL statement.
	 */
	abstract String getColumnRepresentation(SqlStatementBuilderHelper builderHelper);

	/**
	 * @param database The type of database for which the column text is created.
	 * @return The representation of this column for use in a SQL statement.
	 */
	public abstract String getColumnRepresentation(DatabaseType database);

	/**
	 * @return A copy of this column.
	 */
	abstract Column duplicate();

	/**
	 * Clears the alias, so the column can be referred to by other parts of the statement.
	 */
	abstract void clearAlias();

	public abstract void setAlias(String alias);

	public abstract String getAlias();
}
