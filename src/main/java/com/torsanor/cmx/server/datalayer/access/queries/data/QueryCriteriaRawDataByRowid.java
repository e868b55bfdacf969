/*
 * Builds a select that returns the source system's name plus every raw-table column for the raw
 * rows tied to one hub record. The raw table (alias r) is joined to the cross-reference table
 * (alias x) on PKEY_SRC_OBJECT, and x is joined to C_REPOS_SYSTEM (alias s) on ROWID_SYSTEM. The
 * WHERE clause keeps only x rows whose ROWID_OBJECT equals the given rowid. Primary-key paging is
 * off from construction.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaRawDataByRowid extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	private String rawTableName;
	private String baseObjectName;
	private String rowid;

	public QueryCriteriaRawDataByRowid(String rawTableName,
			String baseObjectName, String rowid) {
		this.rawTableName = rawTableName;
		this.baseObjectName = baseObjectName;
		this.rowid = rowid;

		setNoPrimaryKeyColumnForPaging();
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add system name to result
		selectStatementToModify.addToSelectList(new SimpleColumn("s",
				"SYSTEM_NAME"));
		// r.* is added after s.SYSTEM_NAME, so the system name is the first column of each result
		// row.
		selectStatementToModify.addToSelectList(new SimpleColumn("r", "*"));

		// x.ROWID_OBJECT = '010000000000NGL09AR1GKF3V4C00002'
		selectStatementToModify.getWhereClause().addStringComparison(
				new SimpleColumn("x", "ROWID_OBJECT"), ComparisonOperator.EQUALS,
				rowid);

		// join raw with xref
		Table rawTable = new Table(rawTableName, "r");
		// The xref table name is the base object name plus the XREF table-type suffix, so the name
		// passed in must be the one the xref table is named after.
		Table xrefTable = new Table(baseObjectName
				+ TableType.XREF.getTableSuffix(), "x");
		Table systemTable = new Table("C_REPOS_SYSTEM", "s");

		// Tables enter this statement only through these joins, never through the FROM list
		// directly. Both joins are INNER, so raw rows with no matching xref row are dropped. Xref
		// rows whose system is absent from C_REPOS_SYSTEM are dropped as well.
		selectStatementToModify.addJoin(new Join(JoinType.INNER, rawTable,
				xrefTable, new SimpleColumn("r", "PKEY_SRC_OBJECT"),
				new SimpleColumn("x", "PKEY_SRC_OBJECT")));

		// join xref with system table
		selectStatementToModify.addJoin(new Join(JoinType.INNER, xrefTable,
				systemTable, new SimpleColumn("x", "ROWID_SYSTEM"),
				new SimpleColumn("s", "ROWID_SYSTEM")));
	}

	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException(
				"WHERE clause building is not supported.");
	}
}
