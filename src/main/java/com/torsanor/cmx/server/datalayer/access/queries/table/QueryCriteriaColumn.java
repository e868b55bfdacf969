package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for repository column rows. Each optional filter below is joined with a conditional
 * AND, so any combination of them can be set.
 */
public class QueryCriteriaColumn extends QueryCriteriaAdapter
													implements QueryCriteriaBuilderForDatabase
{
	private String[] columnRowIds = null;
	private String systemRowId = null;
	private boolean joinOnSystemColumnTrustTable = false;
	private boolean orderByColumnName = false;
	private String[] owningTableRowIds = null;
	private boolean primaryAndUniqueKeysOnly = false;


    /** Create an instance that matches all columns
     */
    public QueryCriteriaColumn() {
		this.columnRowIds = null;
    }


    /** Create an instance that matches a particular column
     */
    public QueryCriteriaColumn(String columnRowId) {
    	// A null id leaves columnRowIds null, so this instance matches all columns, like the
    	// no-argument constructor.
    	if (columnRowId != null) {
    		this.columnRowIds = new String[1];
			this.columnRowIds[0] = columnRowId;
		} else {
			this.columnRowIds = null;
		}
    }


    /** Create an instance that matches columns in particular tables
	 */
	public QueryCriteriaColumn(String[] owningTableRowIds) {
		// The ids are copied, so later changes to the caller's array do not alter the query. A
		// null array throws NullPointerException here.
		this.owningTableRowIds = new String[owningTableRowIds.length];

		System.arraycopy(owningTableRowIds, 0, this.owningTableRowIds, 0, owningTableRowIds.length);
	}


    /** Create an instance that matches a particular column within a
     * particular system
     */
    public QueryCriteriaColumn(String columnRowId, String systemRowId) {

		// Delegating keeps the single-column null handling, so a null columnRowId applies only the
		// system filter.
		this(columnRowId);
		this.systemRowId = systemRowId;
    }


    /** Create an instance that matches several particular columns within
     * one particular system
     */
    public QueryCriteriaColumn(String systemRowId, String[] columnRowIds) {
		// Copied like the table ids. Unlike the single-id constructor, a null columnRowIds array
		// throws NullPointerException rather than meaning all columns.
		this.columnRowIds = new String[columnRowIds.length];

		System.arraycopy(columnRowIds, 0, this.columnRowIds, 0, columnRowIds.length);

		this.systemRowId = systemRowId;
    }


    /** Fill out the select statement accordingly.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// add the default where criteria and the ordering
		constructQuery(selectStatementToModify.getWhereClause());

		// do we need to do a table join of some type?
		if (this.joinOnSystemColumnTrustTable) {
			selectStatementToModify.addToFromList(
								new Table("C_REPOS_SYS_COL_TRUST", "SCT"));

			// add the join columns to the where clause
	    	WhereClause whereClause = selectStatementToModify.getWhereClause();
	    	// Bracketing earlier criteria before the join AND stops an OR inside them, such as the
	    	// key filter, from binding only to part of the condition.
	    	whereClause.encloseWithBracketsConditionally();
	    	whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addStringPrimaryKeyComparison(
						new SimpleColumn("C_REPOS_COLUMN", "ROWID_COLUMN"),
						ComparisonOperator.EQUALS,
						new SimpleColumn("SCT", "ROWID_COLUMN"));
		}

		// The join and the ordering are applied only through this overload. The WhereClause
		// overload ignores both flags.
		if (this.orderByColumnName) {
			selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
		}
    }


    public void constructQuery(WhereClause whereClause)
    {
    	// One id uses an equality comparison. Several ids use IN.
    	if (this.columnRowIds != null) {
			if (this.columnRowIds.length == 1) {
				whereClause.addStringPrimaryKeyComparison(
													new SimpleColumn("ROWID_COLUMN"),
						                            ComparisonOperator.EQUALS,
						                            this.columnRowIds[0]);
			} else {
				whereClause.addPrimaryKeyInComparison(
													new SimpleColumn("ROWID_COLUMN"),
					                                this.columnRowIds);
			}
		}

		if (this.systemRowId != null) {
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addStringPrimaryKeyComparison(
										new SimpleColumn("ROWID_SYSTEM"),
										ComparisonOperator.EQUALS, this.systemRowId);
		}

		if (this.owningTableRowIds != null) {
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addPrimaryKeyInComparison(
										new SimpleColumn("ROWID_TABLE"),
										this.owningTableRowIds);
		}

		// only want the columns that define the primary and unique keys for the
		// base object type?
		if (this.primaryAndUniqueKeysOnly) {
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			// The brackets keep the OR local. Without them, any column with MULTI_VALUES_IND = 0
			// would match whatever the other filters say.
			whereClause.addOpenBracket();
			whereClause.addNumericComparison(new SimpleColumn("PKEY_IND"),
				   						ComparisonOperator.NOT_EQUALS, new Integer(0));
			whereClause.addLogicalOperator(LogicalOperator.OR);
			whereClause.addNumericComparison(new SimpleColumn("MULTI_VALUES_IND"),
				   						ComparisonOperator.EQUALS, new Integer(0));
			whereClause.addCloseBracket();
		}
    }


    /**
     * Like the other flag setters, this only records intent. It takes effect when constructQuery
     * is next called.
     */
    public void joinOnSystemColumnTrustTable() {
		joinOnSystemColumnTrustTable = true;
    }


    public void orderByColumnName() {
		orderByColumnName = true;
    }


    public void getPrimaryAndUniqueKeyColumnsOnly() {
    	this.primaryAndUniqueKeysOnly = true;
    }

}
