/*
 * Builds a select that fetches rows from a raw table whose named key column equals a given string
 * value. The constructor fixes the table, column and value and turns off primary-key paging.
 * constructQuery(SelectStatementBuilder) then appends the table to FROM and an equality test to
 * the builder's existing WHERE clause, leaving the select list as the builder already has it.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaRawData extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase {

	private String rawTableName;
	private String pkeyColumn;
	private String pkeyOfRecord;

	public QueryCriteriaRawData(String rawTableName, String pkeyColumn,
			String pkeyOfRecord) {
		this.rawTableName = rawTableName;
		this.pkeyColumn = pkeyColumn;
		this.pkeyOfRecord = pkeyOfRecord;

		// Paging is switched off here, so the setting holds even before any query is built.
		setNoPrimaryKeyColumnForPaging();
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// add raw table to FROM list
		selectStatementToModify.addToFromList(rawTableName);

		// add pkey to WHERE clause
		selectStatementToModify.getWhereClause().addStringComparison(
				new SimpleColumn(pkeyColumn), ComparisonOperator.EQUALS,
				pkeyOfRecord);
	}

	public void constructQuery(WhereClause whereClause) {
		// Only the full-statement form is supported.
		throw new UnsupportedOperationException(
				"WHERE clause building is not supported.");
	}
}
