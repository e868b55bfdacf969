package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL of user role relationships
 *	for a particular user's rowid.
 *	<p>
 *	<b>NOTE:</b> This QueryCriteria supports NON-BOUND parameters only.
 *	</p>
 */
public class QueryCriteriaUserRelByUserRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	
	private String roleRowId;			//	User rowid.
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	roleRowId		User rowid to be searched.
	 */
	public QueryCriteriaUserRelByUserRowId(String roleRowId) {
		this.roleRowId = roleRowId;
	}
	
	
	
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Appends only this one term and leaves the statement's tables and other clauses as they
		// are.
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Compares ROWID_USER with the value given to the constructor. No parameters are bound, so
		// the value is passed to the primary key comparison unchanged, with no check.
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_USER"), 
			ComparisonOperator.EQUALS, 
			roleRowId);
	}
		
	
}
