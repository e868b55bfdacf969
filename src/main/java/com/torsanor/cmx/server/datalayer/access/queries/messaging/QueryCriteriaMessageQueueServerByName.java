/*
 * Narrows a select to rows whose DISPLAY_NAME equals the given queue server name. The builder
 * overload only forwards its where clause to the WhereClause overload, so both entry points add
 * the same single equality through the primary-key string comparison.
 */
package com.torsanor.cmx.server.datalayer.access.queries.messaging;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMessageQueueServerByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaMessageQueueServerByName(String messageQueueServerName) { this.messageQueueServerName = messageQueueServerName; }

	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("DISPLAY_NAME"), ComparisonOperator.EQUALS, messageQueueServerName);
	}

	/**
	 * Stored exactly as passed and used unchanged in the comparison, with no padding or trimming.
	 */
	private String messageQueueServerName;
}
