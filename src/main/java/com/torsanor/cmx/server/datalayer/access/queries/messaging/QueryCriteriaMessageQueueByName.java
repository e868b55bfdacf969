/*
 * Narrows a select to rows whose DISPLAY_NAME equals the given queue name. The builder overload
 * adds nothing itself and forwards the builder's where clause to the WhereClause overload, which
 * adds the equality through the primary-key string comparison.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMessageQueueByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaMessageQueueByName(String messageQueueName) { this.messageQueueName = messageQueueName; }

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("DISPLAY_NAME"), ComparisonOperator.EQUALS, messageQueueName);
	}

	/**
	 * Stored exactly as passed, with no padding or trimming, and compared as is.
	 */
	private String messageQueueName;
}
