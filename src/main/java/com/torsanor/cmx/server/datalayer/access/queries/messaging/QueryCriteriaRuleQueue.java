/*
 * Filters a select to rows whose MQ_RULE_IND flag equals 1. The builder overload adds no limit or
 * ordering and passes the builder's where clause to the WhereClause overload, so either entry
 * point yields the same single numeric condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Get all of the messaging queues that are also Rules.
 */
public class QueryCriteriaRuleQueue extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addNumericComparison(new SimpleColumn("MQ_RULE_IND"), ComparisonOperator.EQUALS, new Integer(1));
	}
}
