package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL 
 *	OF A USER BY MULTIPLE USER NAMES (Using NON-BOUND PARAMETERS).
 *	<p>
 *	<b>NOTE:</b> This QueryCriteria supports NON-BOUND parameters only.
 *	</p>
 */
public class QueryCriteriaUserRecordByUserName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	
	/**
	 * Held lower-cased so they can match LOWER(USER_NAME): "Ann" and "BOB" become "ann" and "bob".
	 */
	private String[] userNames;			//	User names for matching values.
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	userNames		User names to be searched.
	 */
	public QueryCriteriaUserRecordByUserName(String[] userNames) {
		// The copy keeps later changes to the caller's array out of the query. A null array or a
		// null element throws a NullPointerException here, at construction.
		this.userNames = new String[userNames.length];
		
		//	Convert each user name to a case-insensitive string.
		for (int i = 0; i < userNames.length; i++)
			this.userNames[i] = userNames[i].toLowerCase();
	}
	
	
	
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		//	Check to see if the user name matches any of the specified names.
		whereClause.addInComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), userNames);
		
		//	Make sure we don't look for the "GROUP" user.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// Excludes rows flagged as groups. The AND above must stay so this term joins the IN list.
		whereClause.addStringComparison(new SimpleColumn("GROUP_IND"), ComparisonOperator.NOT_EQUALS, "1");
		
	}	
	
	
}
