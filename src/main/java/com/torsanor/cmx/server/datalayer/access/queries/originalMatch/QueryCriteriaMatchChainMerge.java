package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This produces a query criteria for loading all matched records that are linked to a given rowid_object.
 *
 */
public class QueryCriteriaMatchChainMerge extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	/**
	 * Constructor
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidObject
	 *            the rowidObject
	 */
	public QueryCriteriaMatchChainMerge(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	/**
	 * Modify a SELECT statement in preparation for executing against the database
	 * to produce a list of related MERGE operation records
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// There is no WHERE clause and no indicator test, so every matched row reachable from
		// rowidObject is returned.
		String mtchTableName = baseObject + TableType.MATCHED.getTableSuffix();
		selectStatementToModify.addToSelectList(new SimpleColumn(mtchTableName,
				"ROWID_OBJECT", "SOURCE"));
		// TARGET falls back to ROWID_OBJECT_MATCHED only when ORIG_ROWID_OBJECT_MATCHED is null.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE("
				+ mtchTableName + ".ORIG_ROWID_OBJECT_MATCHED, " + mtchTableName
				+ ".ROWID_OBJECT_MATCHED)", "TARGET"));
		// A null indicator is reported as 1.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE("
				+ mtchTableName + ".MATCH_REVERSE_IND, 1)", "MATCH_REVERSE_IND"));
		// Set up the FROM clause - no joins involved, just the matched table
		selectStatementToModify.addToFromList(mtchTableName);

		// The START WITH/CONNECT BY clauses are appended to the SQL statement directly
		String sql = selectStatementToModify.getSqlStatement();

		// Start With
		sql = sql + "" + " START WITH " + mtchTableName + ".ROWID_OBJECT" + " = '"
				+ escapeLiteral(rowidObject) + "' ";

		// Connect By
		sql = sql + " CONNECT BY NOCYCLE PRIOR " + mtchTableName
				+ ".ORIG_ROWID_OBJECT_MATCHED" + " = " + mtchTableName
				+ ".ROWID_OBJECT";
		// This must stay last because it replaces the builder's text. Example: rows (A, orig B)
		// and (B, orig C) chain as A then B. NOCYCLE stops at a loop instead of failing.
		selectStatementToModify.setSqlStatement(sql);
	}

	/**
	 * Doubles single quotes so the value can be embedded in a SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// Example: a'b becomes a''b. Null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Left empty because the hierarchy clauses are appended as text in the other overload.
	 */
	public void constructQuery(WhereClause where) {
	}

	/**
	 * rowidObject is inlined as an escaped literal, so there is nothing to bind.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// No bind variables to set
	}

}
