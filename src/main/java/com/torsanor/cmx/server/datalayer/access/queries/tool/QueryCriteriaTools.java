/*
 * Filters to rows with a non-null JAVA_COMPONENT_ID, sorted by SEQ. The full-statement form adds
 * the ordering and then calls the WHERE-only form, so both share the one filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaTools
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaTools()
	{
	}

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
        // SEQ is left unqualified here because, unlike the other tool criteria, no second table is
        // joined.
        selectStatementToModify.addOrderByAscending("SEQ");
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(
			WhereClause whereClause)
	{
		whereClause.addIsNotNull("JAVA_COMPONENT_ID");
	}
}
