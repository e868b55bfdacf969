/*
 * Finds validation rules attached to the columns of one table. It joins C_REPOS_VALID_RULE_COL to
 * C_REPOS_COLUMN on ROWID_COLUMN and keeps column rows whose ROWID_TABLE equals the given table
 * row id. Only the full-statement form works.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *
 * Returns validation rules for the columns of a given table
 *
 */
public class QueryCriteriaValidationRuleForTable
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
	/**
	 * The row id of the table whose columns' rules are wanted; it is compared against
	 * C_REPOS_COLUMN.ROWID_TABLE.
	 */
	private String tableRowId;

	public QueryCriteriaValidationRuleForTable(
			String tableRowId)
	{
		this.tableRowId = tableRowId;
	}

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		// Only C_REPOS_COLUMN is added, so the C_REPOS_VALID_RULE_COL table named in the join must
		// already be in the statement passed in.
		selectStatementToModify.addToFromList("C_REPOS_COLUMN");

		final WhereClause whereClause = selectStatementToModify.getWhereClause();

		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn(
						"C_REPOS_VALID_RULE_COL",
						"ROWID_COLUMN"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(
						"C_REPOS_COLUMN",
						"ROWID_COLUMN"));

		// The AND joins the column link to the table filter; without it the two conditions would
		// not be connected.
		whereClause.addLogicalOperator(LogicalOperator.AND);

		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("C_REPOS_COLUMN", "ROWID_TABLE"),
				ComparisonOperator.EQUALS,
				this.tableRowId);
	}

	/**
	 * The join needs C_REPOS_COLUMN added to the FROM list, which a bare WhereClause cannot do.
	 */
	public void constructQuery(
			WhereClause whereClause)
	{
		throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
	}
}
