/*
 * Adds one condition to a query's WHERE clause: ROWID_USER equals the row id given at
 * construction. Both constructQuery forms end in the same WhereClause call, so this class adds no
 * select list or FROM table.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query to retrieve all rows associated with a user, matched on the ROWID_USER column.
 */
public class QueryCriteriaRowsForUser extends    QueryCriteriaAdapter
                                      implements QueryCriteriaBuilderForDatabase {

	private String  userRowId;
	
	public QueryCriteriaRowsForUser( String userRowId ) {
		
		this.userRowId = userRowId;
		
	}

	public void constructQuery( SelectStatementBuilder selectStatementToModify ) {
		constructQuery( selectStatementToModify.getWhereClause() );
	}

	public void constructQuery( WhereClause whereClause ) {
		
		// The column has no table qualifier, so it resolves against whatever table the caller puts
		// in the FROM list.
		whereClause.addStringPrimaryKeyComparison( new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId );
		
	}

}
