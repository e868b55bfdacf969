/*
 * Builds a select over a reject table for the rows whose ROWID_JOB equals a given job rowid. The
 * table name and job rowid are fixed at construction. constructQuery appends the table to FROM and
 * the condition to the WHERE clause, then turns off primary-key paging. The WHERE-only overload
 * throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaRejectTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String rejectTableName;
	private String jobRowId;

	/**
	 * @param rejectTableName
	 * @param jobRowId
	 */
    public QueryCriteriaRejectTable(String rejectTableName, String jobRowId) {
		super();
		this.rejectTableName = rejectTableName;
		this.jobRowId = jobRowId;
	}

	/**
	 * Selects from the reject table the rows whose ROWID_JOB matches the job rowid.
	 *
	 * @param selectStatementToModify
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {


		selectStatementToModify.addToFromList(this.rejectTableName);

		// The column is unqualified, so ROWID_JOB must resolve to a single column among the tables
		// already in the FROM list.
		selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_JOB")
				, ComparisonOperator.EQUALS, this.jobRowId);

		// Paging is switched off only when the query is built, not in the constructor.
		this.setNoPrimaryKeyColumnForPaging();
	}

    public void constructQuery(WhereClause whereClause) {
    	throw new UnsupportedOperationException("This query criteria cannot be used to construct just a WHERE clause.");
    }


}
