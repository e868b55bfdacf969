package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * QueryCriteriaProfiles defines the query for all profiles that contain at least one HM package.
 */
public class QueryCriteriaProfiles
	extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	//constructor, use default
	//methods
	/**
	 * Create query by adding where clause conditions to Select statement that must be modified.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * Create query by adding where clause conditions that must be modified.
	 */
	public void constructQuery(WhereClause whereClause) {
		//profile must have a package
		SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
		// Correlated subquery on ROWID_HM_PROFILE. It keeps only C_REPOS_HM_PROFILE rows that have
		// at least one C_REPOS_HM_PKG row, so the outer query must select from C_REPOS_HM_PROFILE.
		innerSql.clearSelectList();
		Column rowidProfileCol = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE");
		innerSql.addToSelectList(rowidProfileCol);
		innerSql.clearFromList();
		innerSql.addToFromList("C_REPOS_HM_PKG");
		WhereClause innerWC = innerSql.getWhereClause();
		innerWC.clear();
		innerWC.addColumnComparison(rowidProfileCol,
				ComparisonOperator.EQUALS,
				new SimpleColumn("C_REPOS_HM_PROFILE", "ROWID_HM_PROFILE"));
		// EXISTS keeps each profile at most once, no matter how many packages it has.
		whereClause.addExists(innerSql);
	}
}
