package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Extension of <code>QueryCriteriaAdapter</code> that allows the user to query the reposistory for
 * the lookup value and display names for a specified lookup element.
 */
public class QueryCriteriaLookup
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * The table that is targeted by this query
	 */
	private ReposTableDataObject lookupTableMetaData;
	/**
	 * The column within the table that contains the UNIQUE key for each of the element values in
	 * the possible values list.
	 */
	private ReposColumnDataObject lookupColumnMetaData;
	/**
	 * The display column within the table that contains the user friendly name associated with each
	 * element value in the list.
	 */
	private ReposColumnDataObject lookupDisplayColumnMetaData;
	/**
	 * Set to non-<code>null</code> to limit the query by display name. The operator used to query
	 * this attribute can be set via the <code>setOperator(ComparisonOperator)</code> method
	 * (default is LIKE_ANYWHERE).
	 */
	private String queryString = null;
	/**
	 * The Comparison operator used to query the display name attribute
	 */
	private ComparisonOperator operator = ComparisonOperator.LIKE_ANYWHERE;
	/**
	 * The value to query on. Can be <code>null</code> if queryString is non-<code>null</code>
	 */
	private Object value = null;
	/**
	 * Should the dirty indicator be returned with the query.
	 */
	private boolean retrieveMetadataDirtyInd = false;
	/**
	 * Should the repository rowidObject be returned with the query.
	 */
	private boolean retrieveRowidObject = false;
	/**
	 * Default constructor
	 * 
	 * @param lookupTable
	 *        <code>ReposTableDataObject</code> for the table being queried
	 * @param lookupKeyColumn
	 *        <code>ReposColumnDataObject</code> for the column within the table that contains the
	 *        UNIQUE key for each of the element values
	 * @param lookupValueColumn
	 *        <code>ReposColumnDataObject</code> for the column within the table that contains the
	 *        user friendly name(s) associated with each element values
	 */
	public QueryCriteriaLookup(ReposTableDataObject lookupTable, ReposColumnDataObject lookupKeyColumn,
		ReposColumnDataObject lookupValueColumn) {
		// The table and both columns are required. constructQuery dereferences all three on every
		// call.
		this.lookupTableMetaData = lookupTable;
		this.lookupColumnMetaData = lookupKeyColumn;
		this.lookupDisplayColumnMetaData = lookupValueColumn;
	}
	/**
	 * Builds SELECT key AS LU_VALUE, display AS LU_DISPLAY_NAME FROM the lookup table. The WHERE
	 * clause depends on which of queryString and value are set.
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the columns we need to the select list
		SimpleColumn valueColumn = new SimpleColumn(lookupTableMetaData.getTableName(),
			lookupColumnMetaData.getColumnName(), "LU_VALUE"); //$NON-NLS-1$
		// The aliases give the result fixed names, whatever the repository column names are.
		SimpleColumn displayColumn = new SimpleColumn(lookupTableMetaData.getTableName(),
			lookupDisplayColumnMetaData.getColumnName(), "LU_DISPLAY_NAME"); //$NON-NLS-1$
		selectStatementToModify.addToSelectList(valueColumn);
		selectStatementToModify.addToSelectList(displayColumn);
		// ROWID_OBJECT is not qualified by the table name, unlike the two lookup columns.
		if (retrieveRowidObject) selectStatementToModify.addToSelectList("ROWID_OBJECT"); //$NON-NLS-1$
		// The dirty indicator is only added for lookup tables of type TableType.BASE_OBJECT,
		// so that it is not added to queries on lookup tables that do not have it.
		if (this.retrieveMetadataDirtyInd
			&& lookupTableMetaData.getType().equals(TableType.BASE_OBJECT.getId()))
			selectStatementToModify.addToSelectList("CM_DIRTY_IND"); //$NON-NLS-1$
		// Add the FROM attribute
		selectStatementToModify.addToFromList(lookupTableMetaData.getTableName());
		// Conditions go into the statement's own WhereClause, so they join whatever it already
		// holds.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Build the WHERE clause
		// Use of the queryString OVERRIDES any other
		// query options
		if (queryString != null) {
			// The display column is matched with the chosen operator, LIKE_ANYWHERE unless
			// setOperator was called. Rows with a null key are dropped. When queryString is set,
			// value is ignored.
			whereClause.addStringComparison(
				new SimpleColumn(lookupTableMetaData.getTableName(), lookupDisplayColumnMetaData
					.getColumnName()), this.operator, this.queryString);
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addIsNotNull(new SimpleColumn(lookupTableMetaData.getTableName(),
				lookupColumnMetaData.getColumnName()));
		} else if (value != null) { // Find one value only
			// Only the key column is filtered. The value is compared as a string through
			// toString(), so 42 becomes "42".
			whereClause.addStringComparison(new SimpleColumn(lookupTableMetaData.getTableName(),
				lookupColumnMetaData.getColumnName()), ComparisonOperator.EQUALS, value.toString());
		} else { // Find all values
			// The attribute column value cannot be null
			whereClause.addIsNotNull(new SimpleColumn(lookupTableMetaData.getTableName(),
				lookupColumnMetaData.getColumnName()));
			// With neither filter set, a row needs both a key and a display name to be listed.
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addIsNotNull(new SimpleColumn(lookupTableMetaData.getTableName(),
				lookupDisplayColumnMetaData.getColumnName()));
		}
		// If lookup table is BASE_OBJECT type table the active HUB_STATE_IND condition should also be
		// added to WhereClause
		if (lookupTableMetaData.getType().intValue() == TableType.BASE_OBJECT.getId()) {
			// Every branch above leaves a condition last, so this AND always has a left operand.
			// For BASE_OBJECT tables it restricts results to active rows.
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addNumericComparison(new SimpleColumn(lookupTableMetaData.getTableName(),
				"HUB_STATE_IND"), ComparisonOperator.EQUALS, //$NON-NLS-1$
				HubStateIndicator.ACTIVE.getBigIntegerValue());
		}
		// Set up the column name that will be used as the primary key
		super.setPrimaryKeyColumnForPaging(lookupColumnMetaData.getColumnName());
	}
	/**
	 * Non-null takes precedence over setValue. Null restores the value or all-values query.
	 */
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	/**
	 * Used only when queryString is non-null.
	 */
	public void setOperator(ComparisonOperator operator) {
		this.operator = operator;
	}
	/**
	 * Null together with a null queryString lists all values.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	/**
	 * @param retrieveMetadataDirtyInd
	 *        Controls whether the dirty indicator is returned with the query fields
	 */
	public void setRetrieveMetadataDirtyInd(boolean retrieveMetadataDirtyInd) {
		// Has effect only for BASE_OBJECT lookup tables. For other types the column is never
		// selected.
		this.retrieveMetadataDirtyInd = retrieveMetadataDirtyInd;
	}
	/**
	 * @param retrieveRowidObject
	 *        Controls whether the ROWID_OBJECT is returned with the query fields
	 */
	public void setRetrieveRowidObject(boolean retrieveRowidObject) {
		this.retrieveRowidObject = retrieveRowidObject;
	}
	@Override
	public void constructQuery(WhereClause whereClause) {
		// This criteria needs the select and FROM lists, so it works only through the
		// SelectStatementBuilder overload.
		throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause."); //$NON-NLS-1$
	}
}
