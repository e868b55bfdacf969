package com.torsanor.cmx.server.datalayer.access.queries.data;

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

/**
 * When selecting data from a database by a primary key this query is used.
 * The columns which are returned from the database are all of the columns in the
 * source table.
 *
 * The data must also match the specified primary key value.
 *
 * Example:
 * select * from TABLENAME where PRIMARYKEY = 'xyz@#$5uty5y'
 *
 */
public class QueryCriteriaRecordFromTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String tableNameForQuery;
	private String tablePrimaryKeyColumnName;
	private String rowIdOfRecord;
	/**
	 * This is off by default. Only the setCheckForRowidAsPkeySource setters turn it on, and
	 * nothing turns it off.
	 */
	private boolean checkForRowidAsPkeySource = false;
	private String systemRowId = null;
	private String xrefTableName = null;

	public QueryCriteriaRecordFromTable(ReposTableDataObject tableForQuery, ReposColumnDataObject tablePrimaryKeyColumn, String rowIdOfRecord) {
		super();
		this.tableNameForQuery = tableForQuery.getTableName();
		this.tablePrimaryKeyColumnName = tablePrimaryKeyColumn.getColumnName();
		this.rowIdOfRecord = rowIdOfRecord;
	}

	public QueryCriteriaRecordFromTable(String tableNameForQuery, ReposColumnDataObject tablePrimaryKeyColumn, String rowIdOfRecord) {
		super();
		this.tableNameForQuery = tableNameForQuery;
		this.tablePrimaryKeyColumnName = tablePrimaryKeyColumn.getColumnName();
		this.rowIdOfRecord = rowIdOfRecord;
	}

	public QueryCriteriaRecordFromTable(String tableNameForQuery, String tablePrimaryKeyColumnName, String rowIdOfRecord) {
		super();
		this.tableNameForQuery = tableNameForQuery;
		this.tablePrimaryKeyColumnName = tablePrimaryKeyColumnName;
		this.rowIdOfRecord = rowIdOfRecord;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		// With a null table name nothing is added to the from list, and the xref branch below is
		// skipped here.
		if (tableNameForQuery != null) {
			selectStatementToModify.addToFromList(tableNameForQuery);

			if (checkForRowidAsPkeySource) {
				// need to include a join to the xref table so that we can
				// retrieve records by either pkey or rowid object field values.
				if (this.xrefTableName == null) {
					// create the name of the xref table using the naming
					// convention for repos xref tables.
					this.xrefTableName = tableNameForQuery
							+ TableType.XREF.getTableSuffix();
				}

				selectStatementToModify.addToFromList(this.xrefTableName);

				// need to return just the query table columns so clear the list
				// i.e. remove *
				selectStatementToModify.clearSelectList();
				// Qualifying * with the query table keeps the joined xref columns out of the
				// result.
				selectStatementToModify.addToSelectList(new SimpleColumn(
						this.tableNameForQuery, "*"));
			}
		}

		// This must run after xrefTableName is resolved above, because the OR branch qualifies its
		// columns with it.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause) {
		//where gt.PKEY_XXXX_YYYY = 'string value'
		SimpleColumn queryTablePrimaryKeyColumn = new SimpleColumn(this.tableNameForQuery == null ? "" : this.tableNameForQuery,this.tablePrimaryKeyColumnName);
		whereClause.addStringPrimaryKeyComparison(queryTablePrimaryKeyColumn, ComparisonOperator.EQUALS, this.rowIdOfRecord);

		if (checkForRowidAsPkeySource) {

			//	 and the same	  using rowid as pkey source
			//OR (PKEY_SRC_OBJECT = 'abcdt34' AND ROWID_SYSTEM = 'yyyyyy' AND ROWID_OBJECT =
			//gt.PKEY_XXXX_YYYY)
			whereClause.addLogicalOperator(LogicalOperator.OR);
			SimpleColumn pkeySrcObject = new SimpleColumn(this.xrefTableName, "PKEY_SRC_OBJECT");
			// The brackets keep the three AND terms together under the single OR.
			whereClause.addOpenBracket();
			whereClause.addStringPrimaryKeyComparison(
					new SimpleColumn(this.xrefTableName, "PKEY_SRC_OBJECT"),
					ComparisonOperator.EQUALS,
					this.rowIdOfRecord);
			//and
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringPrimaryKeyComparison(
					new SimpleColumn(this.xrefTableName, "ROWID_SYSTEM"),
					ComparisonOperator.EQUALS,
					this.systemRowId);
			//and
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addColumnComparison(
					queryTablePrimaryKeyColumn,
					ComparisonOperator.EQUALS,
					new SimpleColumn(this.xrefTableName, "ROWID_OBJECT")
					);
			whereClause.addCloseBracket();
		}
	}

	/**
	 * Instructs this query to check for the source pkey to be the same as the
	 * hub recordRowId.
	 * @param systemRowId - System Rowid
	 */
	public void setCheckForRowidAsPkeySource(String systemRowId) {
		this.systemRowId = systemRowId;
		this.checkForRowidAsPkeySource = true;
	}

	/**
	 * Use this when the query table is not the base object itself, so the xref name comes from the
	 * base object instead.
	 */
	public void setCheckForRowidAsPkeySource(String systemRowId, String baseObjectTableName) {
		this.setCheckForRowidAsPkeySource(systemRowId);
		// This runs after the delegate call, so an explicit base object name overrides the name
		// derived in constructQuery.
		this.xrefTableName = baseObjectTableName + TableType.XREF.getTableSuffix();
	}

}
