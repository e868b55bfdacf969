/*
 * Filters a select on one or more primary-key values in a column named by the caller, optionally
 * sorted ascending by a column name. The builder overload adds the filter first and the ordering
 * after it. The WhereClause overload never adds ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaByRowId(String pkeyName, String rowId)
	{
		this.pkeyName = pkeyName;
		rowIds = new String[] {rowId};
	}

	public QueryCriteriaByRowId(String pkeyName, String[] rowIds)
	{
		this.pkeyName = pkeyName;
		this.rowIds = new String[rowIds.length];
		// The array is copied, so later changes to the caller's array do not alter the query.
		System.arraycopy(rowIds, 0, this.rowIds, 0, rowIds.length);
	}

	public void setOrderBy(String orderBy)
	{
		this.orderBy = orderBy;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
		if (orderBy != null)
			selectStatementToModify.addOrderByAscending(orderBy);
	}

	public void constructQuery(WhereClause whereClause)
	{
		// A single id gets an equality comparison. Any other count takes the IN branch, for
		// example {"A","B"} gives an IN list of both, and so does an empty array.
		if (rowIds.length == 1)
		{
			whereClause.addStringPrimaryKeyComparison(new SimpleColumn(pkeyName), ComparisonOperator.EQUALS, rowIds[0]);
		}
		else
		{
			whereClause.addInComparison(new SimpleColumn(pkeyName), rowIds);
		}
	}

	private String pkeyName;
	private String[] rowIds;
	private String orderBy;
}
