package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Specifies a query to be equal to the SelectStatementBuilder object which is passed in.
 */
public class QueryCriteriaSelectStatement extends    QueryCriteriaAdapter
                                          implements QueryCriteriaBuilderForDatabase {

	private SelectStatementBuilder  query;
	
	/**
	 * Constructor.
     * <p>You can call setPrimaryKeyColumnForPaging() on this object to indicate which column to order results by for paging.
     * Call setNoPrimaryKeyColumnForPaging() to indicate that no order will be applied, allowing the actual ordering of the full
     * set of returned data to be specified elsewhere or undefined.</p>
     * 
	 * @param query is the selection for rows to return.
	 */
	public QueryCriteriaSelectStatement( SelectStatementBuilder query ) {
		
		// No paging column is set here, so paging uses whatever the adapter holds unless a setter
		// is called.
		this.query = query;
		
	}

	/**
	 * Constructor.
	 * @param query is the selection for rows to return.
	 * @param primaryKeyPagingColumn specifies the column to apply ordering to the results for paging.
	 */
	public QueryCriteriaSelectStatement( SelectStatementBuilder query, String primaryKeyPagingColumn ) {
		
		this.query = query;
		setPrimaryKeyColumnForPaging( primaryKeyPagingColumn );
		
	}

	public void constructQuery( SelectStatementBuilder selectStatementToModify ) {

		// The builder is held by reference, so changes made to it after construction appear in
		// every statement built later.
		selectStatementToModify.copyFrom( query );
		
	}

	public void constructQuery( WhereClause whereClause ) {
		
		// Only the WHERE part is taken; the select list, FROM list and ordering of query are
		// ignored in this form.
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

	/**
	 * Returns the held builder itself, so changes made by the caller alter this criteria.
	 */
	public SelectStatementBuilder getSelectStatementBuilder() {
	    return query;
	}

}
