package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A comparison that can be placed in a WHERE clause (or any other condition clause) of a SQL statement.
 * The text of the comparison is created for the database type of the builder helper.
 */
public interface ComparisonRepresentation extends Serializable {

	/**
	 * @param builderHelper The database-specific helper used to create the comparison text.
	 * @return The representation of this comparison in SQL format.
	 */
	String getComparisonRepresentation(SqlStatementBuilderHelper builderHelper);

	/**
	 * @param database The type of database for which the comparison text is created.
	 * @return The representation of this comparison in SQL format.
	 */
	String getComparisonRepresentation(DatabaseType database);

	/**
	 * Creates a duplicate of this comparison.
	 * @return A copy of this comparison.
	 */
	ComparisonRepresentation duplicate();
}
