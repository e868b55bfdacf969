package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 *
 *  USE THIS CLASS FOR RETRIEVING A USER GROUP (USER RECORD)
 *  BY ROWID.
 *
 */
public class QueryCriteriaUserGroupByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	
	private String userGroupRowId;		//	User group rowid.
	
	
	/**
	 *	Constructs a new instance, setting the search term.
	 *	@param	userGroupRowId		User group rowid be searched.
	 */
	public QueryCriteriaUserGroupByRowId(String userGroupRowId) {
		// Stored as given with no validation, so a null or empty rowid reaches the primary key
		// comparison unchanged.
		this.userGroupRowId = userGroupRowId;
	}
	
	
	
	/**
	 *	Constructs a query, letting the <b>SelectStatementBuilder</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		selectStatementToModify			SQL SELECT statement being built.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Only the ROWID_USER_GROUP match is appended; the tables and any other parts of the
		// statement stay as the caller set them.
		constructQuery(whereClause);
	}
	
	/**
	 *	Constructs a query, letting the <b>WhereClause</b> execute methods on
	 *	the SQL WHERE clause.
	 *
	 *	@param		whereClause			Where clause to be updated.
	 */
	public void constructQuery(WhereClause whereClause) {
		//	Look for a match on ROWID_USER_GROUP.
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_USER_GROUP"), 
			ComparisonOperator.EQUALS, 
			userGroupRowId
		);
	}
	
	
}
