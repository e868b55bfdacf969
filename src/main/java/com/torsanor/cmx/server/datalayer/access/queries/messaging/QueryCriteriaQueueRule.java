/*
 * Selects the queue rule row whose ROWID_MQ_RULE equals the given row id. The column is qualified
 * with the C_REPOS_MQ_RULE table name, so the condition still names one column if that table is
 * joined with another that has the same column. The builder overload just forwards its where
 * clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaQueueRule extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaQueueRule(String queueRuleRowId) { this.queueRuleRowId = queueRuleRowId; }

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_MQ_RULE.ROWID_MQ_RULE"), ComparisonOperator.EQUALS, queueRuleRowId);
	}
	
	/**
	 * Compared as passed, without padding to a fixed row id width.
	 */
	private String queueRuleRowId;
}
