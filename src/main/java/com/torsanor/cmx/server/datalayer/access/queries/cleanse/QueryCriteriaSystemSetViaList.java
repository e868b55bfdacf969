/*
 * Narrows a select to cleanse sets of one kind, either system sets or not, that are linked to a
 * given match list. It adds the set-list relationship table to the FROM list. It then appends
 * three ANDed conditions: the indicator test, the set row id join and the list row id test. Only
 * the full-statement form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystemSetViaList extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase
{
	private boolean queryForSystemSets;
	private String matchListRowId = null;
	
	public QueryCriteriaSystemSetViaList(boolean queryForSystemSets, String matchListRowId)
	{
		this.queryForSystemSets = queryForSystemSets;
		this.matchListRowId = matchListRowId;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		selectStatementToModify.addToFromList("C_REPOS_CLEANSE_SET_LIST_REL");
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// The flag maps to the stored indicator: true compares SYSTEM_SET_IND with 1, false with
		// 0.
		whereClause.addNumericComparison(new SimpleColumn(getPrimaryTable(), "SYSTEM_SET_IND"), ComparisonOperator.EQUALS, queryForSystemSets ? new Integer(1) : new Integer(0));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// Joining on the set row id ties each set to its relationship rows, so the list filter
		// below restricts the sets themselves.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(), "ROWID_CLEANSE_MATCH_SET"), 
				ComparisonOperator.EQUALS, 
				new SimpleColumn("C_REPOS_CLEANSE_SET_LIST_REL", "ROWID_CLEANSE_MATCH_SET"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_CLEANSE_SET_LIST_REL", "ROWID_CLEANSE_MATCH_LIST"), 
				ComparisonOperator.EQUALS, 
				matchListRowId);
	}
	
	public void constructQuery(WhereClause whereClause)
	{
		throw new UnsupportedOperationException("This query cannot be used to create just a WHERE clause.");
	}

}
