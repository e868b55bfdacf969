package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * QueryCriteriaProfilesForSandbox get profiles for a sandbox.
 */
public class QueryCriteriaProfilesForSandbox
	extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	//attributes
	private ReposHmSandbox sandbox = null;

	//constructor
	QueryCriteriaProfilesForSandbox(ReposHmSandbox sandbox) {
		// sandbox must not be null. Its key is read each time constructQuery runs, not here.
		this.sandbox = sandbox;
	}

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
		//profile must have a package in this sandbox
		SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
		// Correlated with the outer C_REPOS_HM_PROFILE row, which must be in the outer FROM list.
		// The lists are cleared so only these entries remain.
		innerSql.clearSelectList();
		Column colRowidProfile = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE");
		innerSql.addToSelectList(colRowidProfile);
		innerSql.clearFromList();
		innerSql.addToFromList("C_REPOS_HM_PKG");
		WhereClause innerWC = innerSql.getWhereClause();
		innerWC.clear();
		innerWC.addColumnComparison(colRowidProfile,
				ComparisonOperator.EQUALS,
				new SimpleColumn("C_REPOS_HM_PROFILE", "ROWID_HM_PROFILE"));
		//Add condition that they're for this sandbox
		innerWC.addLogicalOperator(LogicalOperator.AND);
		// Narrows the match to packages in this sandbox, so a profile with packages only in other
		// sandboxes is left out.
		innerWC.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
				ComparisonOperator.EQUALS,
				this.sandbox.getPrimaryKey());
		whereClause.addExists(innerSql);
	}
}
