package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This produces a query criteria for loading all LINK records that are linked to a given rowid_object.
 *
 */
public class QueryCriteriaMatchChainLink extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	/**
	 * Constructor
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidObject
	 *            the rowidObject
	 */
	public QueryCriteriaMatchChainLink(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	/**
	 * Modify a SELECT statement in preparation for executing against the database
	 * to produce MatchChainLink rows
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Walks LINK rows from ROWID_OBJECT = rowidObject to the row whose ROWID_OBJECT equals the
		// prior ORIG_ROWID_OBJECT_MATCHED. UNLINK_IND = 0 is tested in WHERE, START WITH and
		// CONNECT BY, so an unlinked row neither starts, carries on, nor appears in the chain.
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();

		// Define the columns
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
				"ROWID_OBJECT", "SOURCE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
				"ORIG_ROWID_OBJECT_MATCHED", "TARGET"));
		// Taken from the link row itself, unlike the constant 0 in the HMXR chain query.
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
				"MATCH_REVERSE_IND"));
		// Set up the FROM clause - no joins involved, just the LINK table
		selectStatementToModify.addToFromList(linkTableName);
		// Add the where clause
		WhereClause where = selectStatementToModify.getWhereClause();

		// WHERE Clause
		// Add the Unlink_Ind to the WHERE clause
		where.addNumericComparison(new SimpleColumn(linkTableName, "UNLINK_IND"),
				ComparisonOperator.EQUALS, 0);

		// The START WITH/CONNECT BY clauses are appended to the SQL statement directly
		String sql = selectStatementToModify.getSqlStatement();

		// Start With
		sql = sql + " START WITH (" + linkTableName + ".ROWID_OBJECT" + " = '"
				+ escapeLiteral(rowidObject) + "' )" + " AND (" + linkTableName
				+ ".UNLINK_IND = 0 )";

		// Connect By
		sql = sql + " CONNECT BY NOCYCLE (PRIOR " + linkTableName
				+ ".ORIG_ROWID_OBJECT_MATCHED" + " = " + linkTableName
				+ ".ROWID_OBJECT) " + " AND (" + linkTableName + ".UNLINK_IND = 0 )";

		// Set the SQL statement to the full select
		selectStatementToModify.setSqlStatement(sql);
	}

	/**
	 * Doubles single quotes so the value can be embedded in a SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// Example: a'b becomes a''b. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Left empty because the hierarchy clauses are appended as text in the other overload.
	 */
	public void constructQuery(WhereClause where) {
	}

	/**
	 * rowidObject is written into the text as an escaped literal, so there is nothing to bind.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// No bind variables to set
	}

}
