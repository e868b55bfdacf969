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
 * QueryCriteria to select HM package columns whose packages match the given profile, sandbox
 * and optionally HM class or usage type.
 */
public class QueryCriteriaHmPkgColumns
	extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	/**
	 * Profile and sandbox are always compared. Class and usage type are compared only when not
	 * null, and each factory sets at most one of them.
	 */
	private String rowidProfile = null;
	private String rowidSandbox = null;
	private String rowidClass = null;
	private String rowidUsageType = null;
	//indicates whether the query criteria is for a boClass or relType (true means boClass)
	private boolean isBoClass = true;

	/**
	 * Creates an instance of QueryCriteriaHmPkgColumns to get packages for a given profile and
	 * sandbox. This constructor takes in as parameters a valid profile and sandbox.
	 * @param hmProfile as filter
	 * @param hmSandbox as filter
	 */
	public QueryCriteriaHmPkgColumns(ReposHmProfile hmProfile, ReposHmSandbox hmSandbox) {
		this.rowidProfile = hmProfile.getPrimaryKey();
		this.rowidSandbox = hmSandbox.getPrimaryKey();
	}

	/**
	 * Creates an instance of QueryCriteriaHmPkgColumns to get packages for a given HM class. This
	 * method takes in as parameters a valid profile and sandbox, and also takes an HM class
	 * ROWID and a flag specifying whether that HM class is a BoClass or not.
	 * @param rowidHmProfile to filter on
	 * @param rowidHmSandbox to filter on
	 * @param rowidHmClass to filter on
	 * @param isForBoClass flag to indicate that the corresponding HM class is a Bo Class or not
	 */
	public static QueryCriteriaHmPkgColumns getInstanceForHmClass(
			String rowidHmProfile,
			String rowidHmSandbox,
			String rowidHmClass,
			boolean isForBoClass) {

		// The factories fill the fields directly because the no-argument constructor is private.
		QueryCriteriaHmPkgColumns retVal = new QueryCriteriaHmPkgColumns();
		retVal.rowidProfile = rowidHmProfile;
		retVal.rowidSandbox = rowidHmSandbox;
		retVal.rowidClass = rowidHmClass;
		retVal.isBoClass = isForBoClass;
		return retVal;
	}

	/**
	 * Creates an instance of QueryCriteriaHmPkgColumns to get packages for a given usage type. This
	 * method takes in as parameters a valid profile and sandbox, and also takes an ROWID for a
	 * usage type and a flag specifying whether that usage type is a BoClass or not.
	 * @param rowidHmProfile to filter on
	 * @param rowidHmSandbox to filter on
	 * @param rowidHmUsageType to filter on
	 * @param isForBoClass flag to indicate that the corresponding HM class is a Bo Class or not
	 */
	public static QueryCriteriaHmPkgColumns getInstanceForUsageType(
			String rowidHmProfile,
			String rowidHmSandbox,
			String rowidHmUsageType,
			boolean isForBoClass) {

		QueryCriteriaHmPkgColumns retVal = new QueryCriteriaHmPkgColumns();
		retVal.rowidProfile = rowidHmProfile;
		retVal.rowidSandbox = rowidHmSandbox;
		retVal.rowidUsageType = rowidHmUsageType;
		retVal.isBoClass = isForBoClass;
		return retVal;
	}

	/**
	 * Creates an instance of QueryCriteriaHmPkgColumns to get packages for a given usage type. This
	 * method takes in as parameters a valid profile and sandbox, and also takes an usage type,
	 * and a flag specifying whether that usage type is a BoClass or not.
	 * @param profile to filter on
	 * @param sandbox to filter on
	 * @param usageType to filter on
	 * @param isForBoClass flag to indicate that the corresponding HM class is a Bo Class or not
	 */
	public static QueryCriteriaHmPkgColumns getInstanceForUsageType(
			ReposHmProfile profile,
			ReposHmSandbox sandbox,
			HmUsageTypePackages.PackageUsageType usageType,
			boolean isForBoClass) {

		// Unwraps the objects to their keys and delegates, so both overloads build the same
		// criteria.
		return getInstanceForUsageType(
				profile.getPrimaryKey(),
				sandbox.getPrimaryKey(),
				usageType.getUsageTypeRowid(),
				isForBoClass);
	}

	/**
	 * Private constructor, creation allowed via the static methods.
	 */
	private QueryCriteriaHmPkgColumns() {
	}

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
		// Builds EXISTS over C_REPOS_HM_PKG, correlated on ROWID_HM_PKG with the outer
		// C_REPOS_HM_COL_PKG row. The outer query must therefore have C_REPOS_HM_COL_PKG in its
		// FROM list.
		SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
		// Select list, from list and where clause are cleared, so the subquery holds only what is
		// added here.
		innerSql.clearSelectList();
		Column rowidHmPkg = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG");
		innerSql.addToSelectList(rowidHmPkg);
		innerSql.clearFromList();
		innerSql.addToFromList("C_REPOS_HM_PKG");
		WhereClause innerWC = innerSql.getWhereClause();
		innerWC.clear();
		innerWC.addColumnComparison(rowidHmPkg,
				ComparisonOperator.EQUALS,
				new SimpleColumn("C_REPOS_HM_COL_PKG", "ROWID_HM_PKG"));
		innerWC.addLogicalOperator(LogicalOperator.AND);
		innerWC.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"),
				ComparisonOperator.EQUALS,
				rowidProfile);
		innerWC.addLogicalOperator(LogicalOperator.AND);
		innerWC.addStringComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
				ComparisonOperator.EQUALS,
				rowidSandbox);
		// isBoClass decides whether rowidClass is compared with ROWID_BO_CLASS or ROWID_REL_TYPE.
		// The chosen column already implies the package kind, so no TYPE_IND condition is added.
		if (rowidClass != null) {
			innerWC.addLogicalOperator(LogicalOperator.AND);

			Column col = null;
			if (isBoClass) {
				col = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS");
			} else {
				col = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE");
			}

			innerWC.addStringComparison(col, ComparisonOperator.EQUALS, rowidClass);
		}

		if (rowidUsageType != null) {
			innerWC.addLogicalOperator(LogicalOperator.AND);
			Column col = new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG_USG_TYPE");
			innerWC.addStringComparison(col, ComparisonOperator.EQUALS, rowidUsageType);

			innerWC.addLogicalOperator(LogicalOperator.AND);
			// A usage type alone does not tell entity packages from relationship packages, so
			// TYPE_IND is narrowed from isBoClass.
			col = new SimpleColumn("C_REPOS_HM_PKG", "TYPE_IND");
			if (isBoClass) {
				innerWC.addNumericComparison(col, ComparisonOperator.EQUALS,
						ReposHmPackage.PKG_TYPE_ENTITY);
			} else {
				innerWC.addNumericComparison(col, ComparisonOperator.EQUALS,
						ReposHmPackage.PKG_TYPE_RELATIONSHIP);
			}
		}
		// The outer row is kept only if at least one package matches every condition.
		whereClause.addExists(innerSql);
	}
}
