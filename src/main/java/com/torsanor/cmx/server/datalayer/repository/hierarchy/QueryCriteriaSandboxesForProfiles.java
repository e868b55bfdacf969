package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.List;

/**
 * QueryCriteriaSandboxesForProfiles get sandboxes for profiles.
 */
public class QueryCriteriaSandboxesForProfiles
	extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	//attributes
	private String[] profileIds = null;

	//constructor
	QueryCriteriaSandboxesForProfiles(List hmProfiles) {
		// A null or empty list is rejected, since the IN comparison below would otherwise have no
		// values.
		if ((hmProfiles == null) || hmProfiles.isEmpty()) {
			throw new IllegalArgumentException(
					"HM Profiles must be specified when trying to get HM Sandboxes for HM Profiles.");
		}
		// The keys are taken once, here. constructQuery uses only this array.
		this.profileIds = ReposUtil.getArrayOfReposObjectKeys(hmProfiles);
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
		//sandbox must have a package in one of the profiles
		SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
		innerSql.clearSelectList();
		// Correlated with the outer C_REPOS_HM_SANDBOX row, so the outer query must select from
		// C_REPOS_HM_SANDBOX.
		Column rowidSandboxCol = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX");
		innerSql.addToSelectList(rowidSandboxCol);
		innerSql.clearFromList();
		innerSql.addToFromList("C_REPOS_HM_PKG");
		WhereClause innerWC = innerSql.getWhereClause();
		innerWC.clear();
		innerWC.addColumnComparison(rowidSandboxCol,
				ComparisonOperator.EQUALS,
				new SimpleColumn("C_REPOS_HM_SANDBOX", "ROWID_HM_SANDBOX"));
		//Add condition that they're for these profiles
		innerWC.addLogicalOperator(LogicalOperator.AND);
		// A sandbox matches if any of its packages belongs to any of the given profiles. EXISTS
		// returns the sandbox once even when several profiles match.
		innerWC.addInComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"),
				this.profileIds);
		whereClause.addExists(innerSql);
	}
}
