package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL 
 *	OF A USER BY USER NAME.
 */
public class QueryCriteriaUserRecord extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	
	
	/**
	 * Kept as given and lower-cased only at binding time, so a null name fails with a
	 * NullPointerException in bindParameters, not here.
	 */
	private String userName;	// User name for matching value		
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	userName		User name to be searched.
	 */
	public QueryCriteriaUserRecord(String userName) {
		this.userName = userName;
	}
	
	
	
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// The clause holds a single placeholder compared with LOWER(USER_NAME), so bindParameters
		// must fill index 1 with the lower-cased name; "JSmith" binds as "jsmith" and matches a
		// stored "JSMITH".
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		//	bind parameters method of the query criteria
		whereClause.addBoundComparison(
			new FunctionColumn(Function.LOWER, "USER_NAME"), 
			ComparisonOperator.EQUALS
		);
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
		//	Bind the user name matching string to the PreparedStatement.
		ps.setString(1, userName.toLowerCase());
	}

	
}
