package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Set;

/**
 * QueryCriteriaHmPackages defines the query for HM packages. The query may be edited by setting
 * filters in the setFilter methods and then methods constructQuery() must be called to build the
 * actual query to be used. The filters that can be set are: profiles, sandbox, BO classes,
 * relationship types, excluded HM class, package type and package usage type.
 */
public class QueryCriteriaHmPackages
	extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	//attributes
	/** Filter for profiles, if any. */
	private Set profileIds = null;
	/**
	 * Sandbox filter. When it is null, packages from any sandbox that has a parent sandbox are
	 * returned instead of those from a single sandbox.
	 */
	private String rowidSandbox = null;
	/** Filter for BO class, if any. Empty means no filter on BO classes. */
	private Set boClassIds = null;
	/** Filter for relationship type, if any. Empty means no filter on relationship types. */
	private Set relTypeIds = null;
	/**
	 * Exclusion filters, each added as a NOT_EQUALS condition. Null means nothing is excluded.
	 */
	private String excludeBoClassId = null;
	private String excludeRelTypeId = null;
	/** Indicates whether selected packages should be for an Entity or relationship. */
	private Integer hmPkgType = null;
	/** Package usage type. */
	private String pkgUsgTypeId = null;

	//constructor
	/** This default constructor is used by this class and derivative classes. */
	QueryCriteriaHmPackages() {
	}

	/**
	 * Create an instance of QueryCriteriaHmPackages.
	 * @param hmProfile as filter
	 * @param hmSandbox as filter
	 */
	public QueryCriteriaHmPackages(
			ReposHmProfile hmProfile,
			ReposHmSandbox hmSandbox) {
		// Both public constructors narrow the profile filter to exactly one profile and the
		// sandbox filter to exactly one sandbox.
		this.profileIds = CollectionUtil.createSetFromObject(hmProfile.getPrimaryKey());
		this.rowidSandbox = hmSandbox.getPrimaryKey();
	}

	/**
	 * Create an instance of QueryCriteriaHmPackages.
	 * @param rowidHmProfile as filter
	 * @param rowidHmSandbox as filter
	 */
	public QueryCriteriaHmPackages(
			String rowidHmProfile,
			String rowidHmSandbox) {
		this.profileIds = CollectionUtil.createSetFromObject(rowidHmProfile);
		this.rowidSandbox = rowidHmSandbox;
	}

	/**
	 * Create an instance of QueryCriteriaHmPackages to get all packages in the given sandbox.
	 * @param hmSandbox as filter
	 */
	QueryCriteriaHmPackages(ReposHmSandbox hmSandbox) {
		// No profile filter is set here, so packages of every profile in this sandbox match.
		this.rowidSandbox = hmSandbox.getPrimaryKey();
	}

	//methods
	/**
	 * Filter by profiles.
	 */
	void setFilterProfiles(Set profileRowids) {
		this.profileIds = profileRowids;
	}

	/**
	 * Filter by boClasses: clients specify which boClasses they want to see.
	 */
	public void setFilterBOClasses(Set boClassRowids) {
		this.boClassIds = boClassRowids;
	}

	/**
	 * Filter by relTypes: clients specify which relTypes they want to see.
	 */
	public void setFilterRelTypes(Set relTypeRowids) {
		this.relTypeIds = relTypeRowids;
	}

	/**
	 * Filter by HmClass, could be a BoClass or RelType.
	 * @param hmClass HmClass to filter
	 */
	void setFilter(ReposHmClass hmClass) {
		// Only the filter for the kind of hmClass is replaced. A filter set earlier for the other
		// kind stays in force, and both are ANDed.
		if (hmClass.isForEntities()) {
			this.boClassIds = CollectionUtil.createSetFromObject(hmClass.getPrimaryKey());
		} else {
			this.relTypeIds = CollectionUtil.createSetFromObject(hmClass.getPrimaryKey());
		}
	}

	/**
	 * Only one exclusion is set per call. A later call for the same kind overwrites the earlier id
	 * instead of adding to it.
	 */
	public void setFilterExclude(ReposHmClass hmClass) {
		if (hmClass.isForEntities()) {
			this.excludeBoClassId = hmClass.getPrimaryKey();
		} else {
			this.excludeRelTypeId = hmClass.getPrimaryKey();
		}
	}

	public void setFilterHmPackageType(boolean forBoClasses) {
		if (forBoClasses) {
			// The value is compared numerically with TYPE_IND in constructQuery.
			hmPkgType = ReposHmPackage.PKG_TYPE_ENTITY;
		} else {
			hmPkgType = ReposHmPackage.PKG_TYPE_RELATIONSHIP;
		}
	}

	/** Set filter by package usage type. */
	public void setFilter(HmUsageTypePackages.PackageUsageType usageType) {
		this.pkgUsgTypeId = usageType.getUsageTypeRowid();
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
		//FILTER SANDBOX AND PROFILES
		if (rowidSandbox == null) {
			//only return packages contained in sandboxes that have a parent
			SelectStatementBuilder innerSql = whereClause.createSelectStatementBuilder();
			// The builder is emptied before use, so the subquery holds only the column, table and
			// conditions added below.
			innerSql.clearSelectList();
			innerSql.clearFromList();
			WhereClause innerWc = innerSql.getWhereClause();
			innerWc.clear();
			innerSql.addToSelectList(new SimpleColumn("C_REPOS_HM_SANDBOX", "ROWID_HM_SANDBOX"));
			innerSql.addToFromList("C_REPOS_HM_SANDBOX");
			//Add where clause comparisons
			innerWc.addColumnComparison(new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
					ComparisonOperator.EQUALS,
					new SimpleColumn("C_REPOS_HM_SANDBOX", "ROWID_HM_SANDBOX"));
			innerWc.addLogicalOperator(LogicalOperator.AND);
			innerWc.addIsNotNull(new SimpleColumn("C_REPOS_HM_SANDBOX", "ROWID_PARENT"));
			// The subquery is correlated with the outer C_REPOS_HM_PKG row, so that table must be
			// in the outer FROM list.
			whereClause.addExists(innerSql);
		} else {
			//only return packages contained in specified sandbox
			whereClause.addStringComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_SANDBOX"),
					ComparisonOperator.EQUALS,
					this.rowidSandbox);
		}
		// Every later condition starts with AND. This relies on the sandbox condition above always
		// being added first, so that block must stay at the top.
		if ((this.profileIds != null) && !this.profileIds.isEmpty()) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			// Set elements must be Strings, or toArray(new String[0]) throws ArrayStoreException.
			// Null and empty sets add no condition.
			whereClause.addInComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PROFILE"),
					(String[]) this.profileIds.toArray(new String[0]));
		}

		//FILTER ON HM CLASSES
		if ((this.boClassIds != null) && !this.boClassIds.isEmpty()) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addInComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"),
					(String[]) boClassIds.toArray(new String[0]));
		}
		if ((this.relTypeIds != null) && !this.relTypeIds.isEmpty()) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addInComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"),
					(String[]) relTypeIds.toArray(new String[0]));
		}

		if (this.hmPkgType != null) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addNumericComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "TYPE_IND"),
					ComparisonOperator.EQUALS,
					this.hmPkgType);
		}

		if (this.pkgUsgTypeId != null) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_HM_PKG_USG_TYPE"),
					ComparisonOperator.EQUALS,
					this.pkgUsgTypeId);
		}

		if (this.excludeBoClassId != null) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_BO_CLASS"),
					ComparisonOperator.NOT_EQUALS,
					this.excludeBoClassId);
		}

		if (this.excludeRelTypeId != null) {
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringComparison(
					new SimpleColumn("C_REPOS_HM_PKG", "ROWID_REL_TYPE"),
					ComparisonOperator.NOT_EQUALS,
					this.excludeRelTypeId);
		}
	}
}
