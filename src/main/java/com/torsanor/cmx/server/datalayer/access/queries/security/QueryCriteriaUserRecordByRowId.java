package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL 
 *	OF A USER BY ROWID. USE THE ROWID_USER COLUMN.
 */
public class QueryCriteriaUserRecordByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	
	private String userRowId;		//	User rowid.
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	userRowId		User rowid to be searched.
	 */
	public QueryCriteriaUserRecordByRowId(String userRowId) {
		this.userRowId = userRowId;
	}
	
	
		
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Appends only the ROWID_USER match and leaves the statement's tables and other clauses to
		// the caller.
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		// This class binds no parameters, so the rowid goes into the primary key comparison
		// exactly as passed, with no check for null or empty.
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_USER"), 
			ComparisonOperator.EQUALS, 
			userRowId
		);
				
	}
	
	
	
	
}
