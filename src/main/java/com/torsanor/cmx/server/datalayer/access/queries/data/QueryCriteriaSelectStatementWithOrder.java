package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Specifies a query to be equal to the SelectStatementBuilder object which is passed in, ordered ascending by
 * the given column.
 */
public class QueryCriteriaSelectStatementWithOrder extends    QueryCriteriaAdapter
                                                   implements QueryCriteriaBuilderForDatabase {

	private SelectStatementBuilder  query;
	private String  orderbyColumnName;
	
	/**
	 * Construction suitable for SelectStatementBuilder objects with no order-by applied.
	 * @param query is the selection for rows to return.
	 * @param orderbyColumnName is the column to order the results by, ascending.
	 */
	public QueryCriteriaSelectStatementWithOrder( SelectStatementBuilder query, String orderbyColumnName ) {
		
		// No paging column is set, so ordering rests on orderbyColumnName alone, which may hold
		// duplicates.
		this.query = query;
		this.orderbyColumnName = orderbyColumnName;
		
	}

	/**
	 * Constructor.
	 * @param query is the selection for rows to return.
	 * @param orderbyColumnName is the column to order the results by, ascending.
	 * @param primaryKeyPagingColumn specifies the column to ensure ordering on the results.  The possibilities are
	 * that the orderbyColumnName has duplicates so use "ROWID_OBJECT" or other column to uniquely identify each
	 * row, or in some situations - such as querying by "ROWID_LOOKUP" on Lookup tables - try the orderbyColumnName
	 * as the primaryKeyPagingColumn if it uniquely identifies each row.
	 */
	public QueryCriteriaSelectStatementWithOrder( SelectStatementBuilder query, String orderbyColumnName, String primaryKeyPagingColumn ) {
		
		this.query = query;
		this.orderbyColumnName = orderbyColumnName;
		// The paging column breaks ties when orderbyColumnName repeats, giving each page a stable
		// order.
		setPrimaryKeyColumnForPaging( primaryKeyPagingColumn );
		
	}

	public void constructQuery( SelectStatementBuilder selectStatementToModify ) {

		// The order-by is appended after the copy, so it follows any ordering already in query;
		// the constructor expects query to have none.
		selectStatementToModify.copyFrom( query );
		selectStatementToModify.addOrderByAscending( orderbyColumnName );
		
	}

	public void constructQuery( WhereClause whereClause ) {
		
		// This form copies only the WHERE clause; the ascending order is applied only when a full
		// statement is built.
		whereClause.copyFrom( query.getWhereClause() );
		
	}

	@Override
	public void setPrimaryKeyColumnForPaging( Column primaryKeyColumnForPaging ) {
		super.setPrimaryKeyColumnForPaging( primaryKeyColumnForPaging );
	}

	@Override
	public void setPrimaryKeyColumnForPaging( String primaryKeyColumnForPaging ) {
		super.setPrimaryKeyColumnForPaging( primaryKeyColumnForPaging );
	}
	
	@Override
    public void setNoPrimaryKeyColumnForPaging( ) {
	    super.setNoPrimaryKeyColumnForPaging( );
	}

}
