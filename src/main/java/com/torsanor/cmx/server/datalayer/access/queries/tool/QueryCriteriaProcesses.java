/*
 * Links the primary table to C_REPOS_TOOL through the relation table C_REPOS_PROCESS_TOOL_REL. The
 * primary table's ROWID_PROCESS must match the relation row, and the relation's ROWID_TOOL must
 * match the tool. It also requires a non-null JAVA_COMPONENT_ID and sorts by the primary table's
 * SEQ. The WHERE-only form always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaProcesses
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaProcesses()
	{
	}

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		// Both tables go into the FROM list because the two join conditions below refer to each of
		// them.
		selectStatementToModify.addToFromList("C_REPOS_PROCESS_TOOL_REL");
		selectStatementToModify.addToFromList("C_REPOS_TOOL");
        selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "SEQ"));

		final WhereClause whereClause =
				selectStatementToModify.getWhereClause();

		whereClause.addIsNotNull("JAVA_COMPONENT_ID");

		// This AND joins the not-null test to the first join step, primary table to relation.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn(getPrimaryTable(), "ROWID_PROCESS"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(
						"C_REPOS_PROCESS_TOOL_REL",
						"ROWID_PROCESS"));

		// This AND adds the second join step, relation to tool, which completes the chain.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("C_REPOS_PROCESS_TOOL_REL", "ROWID_TOOL"),
				ComparisonOperator.EQUALS,
				new SimpleColumn("C_REPOS_TOOL", "ROWID_TOOL"));
	}

	/**
	 * The joins need tables added to the FROM list, which a bare WhereClause cannot reach.
	 */
	public void constructQuery(
			WhereClause whereClause)
	{
		throw new UnsupportedOperationException(
				"This query cannot be used to build just a WHERE clause.");
	}
}
