package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL 
 *	OF A USER BY MULTIPLE USER NAMES (Using BOUND PARAMETERS).
 *	<p>
 *	<b>NOTE:</b> This QueryCriteria supports BOUND parameters only.
 *	</p>
 */
public class QueryCriteriaUserRecordByUserNameBound extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	
	
	private String[] userNames;			//	User names for matching values.
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	userNames		User names to be searched.
	 */
	public QueryCriteriaUserRecordByUserNameBound(String[] userNames) {
		// The copy fixes the count used by both the IN list and the binding loop, so they always
		// agree. A null array or element throws a NullPointerException here.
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
		whereClause.addInComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), userNames.length);
		
	}	
	
	
	
	/**
	 *	Binds parameters to a PreparedStatement. This class must ensure that
	 *	the correct Java object is matched to its corresponding SQL data type.
	 *	You must also bind your parameters to the PreparedStatement in the
	 *	correct order.
	 *
	 *	@param		ps			PreparedStatement to be filled.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		//	Loop through the user names, and bind them to the PreparedStatement.
		//	They will be bound in the order that they are found in the userNames
		//	array.
		for (int i = 0; i < userNames.length; i++) {
			// JDBC indexes start at 1, so name i fills placeholder i+1; {"Ann","BOB"} gives two
			// placeholders bound to "ann" at 1 and "bob" at 2. Binding starts at 1, so these must
			// be the first placeholders in the statement.
			ps.setString((i+1), userNames[i]);
		}
	}
	
	
	
}
