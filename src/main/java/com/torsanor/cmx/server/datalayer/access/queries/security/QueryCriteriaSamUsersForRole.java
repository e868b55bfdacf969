/*
 * Builds a SELECT for the distinct rows of a role named at construction, joining the role-user
 * relation table to the role table and matching the role name. Only the full-statement overload
 * works, adding DISTINCT, both tables and three AND-joined conditions.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSamUsersForRole extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	String roleName;
	 
	public QueryCriteriaSamUsersForRole(String roleName) {
		this.roleName = roleName;
	}
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.selectDistinct();

		// tables
		selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE_USER_REL");
		selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE");

		// where clause
		WhereClause whereClause = selectStatementToModify.getWhereClause();

		whereClause.addColumnComparison(
			new SimpleColumn("C_REPOS_SAM_ROLE_USER_REL.ROWID_SAM_ROLE"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_SAM_ROLE.ROWID_SAM_ROLE"));

		whereClause.addLogicalOperator(LogicalOperator.AND);
		
		whereClause.addStringComparison(
			new SimpleColumn("C_REPOS_SAM_ROLE.ROLE_NAME"),
			ComparisonOperator.EQUALS,
			roleName);

		whereClause.addLogicalOperator(LogicalOperator.AND);

		// C_REPOS_USER is not added to the FROM list here, so the statement passed in must already
		// include that table for this join to resolve.
		whereClause.addColumnComparison(
			new SimpleColumn("C_REPOS_SAM_ROLE_USER_REL.ROWID_USER"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_USER.ROWID_USER"));
		
	}

	/**
	 * Throws because this query needs its own tables and DISTINCT, which a WHERE clause alone
	 * cannot add.
	 */
	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
	}


}
