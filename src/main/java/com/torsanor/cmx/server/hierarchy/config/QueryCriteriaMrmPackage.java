/*
 * Builds one restriction on the caller's query of repository tables: an EXISTS test on three
 * nested subqueries, each matched to a row of the query around it. The innermost subquery over
 * C_REPOS_HM_PKG is built first, then set inside the C_REPOS_HM_COL_PKG subquery, which is in turn
 * set inside the C_REPOS_COLUMN subquery. That last subquery is added to the caller's clause. The
 * five values are stored by the constructor and are only read when constructQuery runs.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmPackage;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * The QueryCriteria used for getting the MRM package tables whose columns are
 * used in HM packages of a given profile, sandbox and usage type.  Only HM
 * packages of the entity or relationship package type are considered, and the
 * packages of the ignored hierarchy class are excluded.
 *<br><br>
 * The tables are restricted with nested EXISTS subqueries:
 * C_REPOS_COLUMN.ROWID_TABLE = C_REPOS_TABLE.ROWID_TABLE, whose columns appear
 * in C_REPOS_HM_COL_PKG, whose packages match the C_REPOS_HM_PKG conditions.
 */
public class QueryCriteriaMrmPackage extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * Row ids are compared as strings; isBoClass picks both the package type compared against
	 * TYPE_IND and which class column the exclusion uses.
	 */
	private String profileId = null;
	private String sandboxId = null;
	private boolean isBoClass = false;
	private String usgTypeId = null;
	private String ignoreHmClassId = null;
	
	/**
	 * Package-private, so only this package can create it; values are stored exactly as given,
	 * with no null checks.
	 */
	QueryCriteriaMrmPackage(String profileRowid, String sandboxRowid,
							 boolean isForBoClass, String usageTypeRowid,
							 String ignoreHmClassRowid) {
		this.profileId = profileRowid;
		this.sandboxId = sandboxRowid;
		this.isBoClass = isForBoClass;
		this.usgTypeId = usageTypeRowid;
		this.ignoreHmClassId = ignoreHmClassRowid;
	}
	
	/**
	 * Delegates to the WhereClause overload, so the caller's select list and FROM list stay as
	 * they were and only the EXISTS condition is added.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		this.constructQuery(selectStatementToModify.getWhereClause());
	}
	
	public void constructQuery(WhereClause clause) {
		// Each builder is made from the clause, and its select, from and where parts are cleared,
		// so it starts empty and nothing in it comes from the outer statement.
		SelectStatementBuilder hmPkgSql = clause.createSelectStatementBuilder();
		hmPkgSql.clearSelectList();
		hmPkgSql.clearFromList();
		// tmpCol is reused as both the selected column and the left side of the match to the outer
		// row.
		Column tmpCol = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG");
		hmPkgSql.addToSelectList(tmpCol);
		hmPkgSql.addToFromList("C_REPOS_HM_PKG");
		WhereClause wc = hmPkgSql.getWhereClause();
		wc.clear();
		// C_REPOS_HM_COL_PKG is not in this subquery's FROM list, so it refers to the row of the
		// column-package subquery that encloses it.
		wc.addColumnComparison(tmpCol, ComparisonOperator.EQUALS,
							   new SimpleColumn("C_REPOS_HM_COL_PKG",
				                                "ROWID_HM_PKG"));
		// Each pair of comparisons needs an explicit AND added between them; none follows the last
		// one.
		wc.addLogicalOperator(LogicalOperator.AND);
		
		// For example, with isBoClass true the test is TYPE_IND = PKG_TYPE_ENTITY and the
		// exclusion column is ROWID_BO_CLASS; with false it is PKG_TYPE_RELATIONSHIP and
		// ROWID_REL_TYPE.
		if(this.isBoClass) {
			wc.addNumericComparison(new SimpleColumn("C_REPOS_HM_PKG",
				                                     "TYPE_IND"),
				                    ComparisonOperator.EQUALS, ReposHmPackage.PKG_TYPE_ENTITY);
		}
		else {
			wc.addNumericComparison(new SimpleColumn("C_REPOS_HM_PKG",
												     "TYPE_IND"),
                                    ComparisonOperator.EQUALS, ReposHmPackage.PKG_TYPE_RELATIONSHIP);
		}
		wc.addLogicalOperator(LogicalOperator.AND);
		wc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"),
                               ComparisonOperator.EQUALS, this.profileId);
		wc.addLogicalOperator(LogicalOperator.AND);
		wc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
							   ComparisonOperator.EQUALS, this.sandboxId);
		wc.addLogicalOperator(LogicalOperator.AND);
		wc.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG_USG_TYPE"),
							   ComparisonOperator.EQUALS, this.usgTypeId);
		wc.addLogicalOperator(LogicalOperator.AND);
		//Exclude the packages of the class being committed
		if(this.isBoClass) {
			tmpCol = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS");
		}
		else {
			tmpCol = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE");
		}
		// Rows whose class column equals ignoreHmClassId fail this test, so that class's packages
		// never qualify.
		wc.addStringComparison(tmpCol, ComparisonOperator.NOT_EQUALS, this.ignoreHmClassId);
		
		// The middle level matches column-package rows to the outer repository column, and keeps
		// only those whose package passes the package subquery.
		SelectStatementBuilder hmColPkgSql = clause.createSelectStatementBuilder();
		hmColPkgSql.clearSelectList();
		hmColPkgSql.clearFromList();
		tmpCol = new SimpleColumn("C_REPOS_HM_COL_PKG",
								  "ROWID_COLUMN");
		hmColPkgSql.addToSelectList(tmpCol);
		hmColPkgSql.addToFromList("C_REPOS_HM_COL_PKG");
		wc = hmColPkgSql.getWhereClause();
		wc.clear();
		wc.addColumnComparison(tmpCol, ComparisonOperator.EQUALS,
							   new SimpleColumn("C_REPOS_COLUMN",
							   					"ROWID_COLUMN"));
		wc.addLogicalOperator(LogicalOperator.AND);
		wc.addExists(hmPkgSql);
		
		// The outer level matches repository columns to the caller's C_REPOS_TABLE row, so a table
		// is kept when at least one of its columns is used in a matching package.
		SelectStatementBuilder colSql = clause.createSelectStatementBuilder();
		colSql.clearSelectList();
		colSql.clearFromList();
		tmpCol = new SimpleColumn("C_REPOS_COLUMN", "ROWID_TABLE");
		colSql.addToSelectList(tmpCol);
		colSql.addToFromList("C_REPOS_COLUMN");
		wc = colSql.getWhereClause();
		wc.clear();
		wc.addColumnComparison(tmpCol, ComparisonOperator.EQUALS,
							   new SimpleColumn("C_REPOS_TABLE",
							   					"ROWID_TABLE"));
		wc.addLogicalOperator(LogicalOperator.AND);
		wc.addExists(hmColPkgSql);
		
		clause.addExists(colSql);
	}
}
