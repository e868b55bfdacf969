package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Replaces any select and from lists already in the builder with this one table, sorted ascending
 * on one column.
 */
public class QueryCriteriaQueryTableWithOrder extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private String tablePhysicalName;
	private String orderbyColumnName;

	public QueryCriteriaQueryTableWithOrder(String tablePhysicalName, String orderbyColumnName)
	{
		super();
		this.tablePhysicalName = tablePhysicalName;
		this.orderbyColumnName = orderbyColumnName;
	}

	/**
	 * @param primaryKeyPagingColumn is used as the primary key column for paging.
	 * @param orderbyColumnName is used to sort the return set
	 */
	public QueryCriteriaQueryTableWithOrder(String tablePhysicalName, String primaryKeyPagingColumn,
			String orderbyColumnName)
	{
		super();
		this.tablePhysicalName = tablePhysicalName;
		this.orderbyColumnName = orderbyColumnName;
		// This paging column only holds until constructQuery runs, because that method calls
		// setNoPrimaryKeyColumnForPaging.
		this.setPrimaryKeyColumnForPaging(primaryKeyPagingColumn);
	}
	
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		//add the table to the FROM list
		//add the column name to the ORDER BY clause
		
		//remove existing select list definitions
		selectStatementToModify.clearSelectList();
		
		//remove table names
		selectStatementToModify.clearFromList();
		selectStatementToModify.addToFromList(this.tablePhysicalName);
		// The order column is passed through as given, so it must be a column of
		// tablePhysicalName.
		selectStatementToModify.addOrderByAscending(this.orderbyColumnName);
		
		//set as no primary key column because we are not filtering on a primary key
		this.setNoPrimaryKeyColumnForPaging();
	}

	public void constructQuery(WhereClause whereClause)
	{
		// Callers must use the SelectStatementBuilder overload, since this one always throws.
		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
	}
	
	

}
