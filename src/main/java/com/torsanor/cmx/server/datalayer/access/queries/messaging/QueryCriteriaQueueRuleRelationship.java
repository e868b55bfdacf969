/*
 * Matches the rows that link one queue rule to one database: ROWID_MQ_RULE must equal the rule id
 * and ROWID_DATABASE the database id. The builder overload forwards its where clause to the
 * WhereClause overload, which adds both comparisons.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaQueueRuleRelationship extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaQueueRuleRelationship(String queueRuleRowId, String databaseRowId)
	{
		this.queueRuleRowId = queueRuleRowId;
		this.databaseRowId = databaseRowId;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MQ_RULE"), ComparisonOperator.EQUALS, queueRuleRowId);
		// Comparisons and operators are added to the where clause in sequence, so this AND must
		// come between the two comparisons for a row to match both ids.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_DATABASE"), ComparisonOperator.EQUALS, databaseRowId);
	}
	
	private String queueRuleRowId;
	private String databaseRowId;
}
