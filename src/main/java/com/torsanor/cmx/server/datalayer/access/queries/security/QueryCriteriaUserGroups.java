package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *	SUB-CLASS THIS SQL QUERY CRITERIA METHOD FOR RETRIEVAL 
 *	OF ALL USER GROUPS IN THE SYSTEM.
 */
public class QueryCriteriaUserGroups extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Only the WHERE clause changes: GROUP_IND is compared as the number 1, which selects
		// every row flagged as a group and applies no other filter.
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		//	Look for a match on GROUP_IND.
		whereClause.addNumericComparison(
			new SimpleColumn("GROUP_IND"), 
			ComparisonOperator.EQUALS, 
			new Integer(1)
		);
	}
	
	
}
