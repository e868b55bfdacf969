package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This produces a query criteria for loading all HMXR records that are linked to a given record pair
 *
 */
public class QueryCriteriaMatchChainData extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;
	private final String tgtRowIdObject;

	/**
	 * Constructor
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidObject
	 *            the source rowidObject
	 * @param tgtRowIdObject
	 *            the target rowidObject
	 */
	public QueryCriteriaMatchChainData(String baseObject, String rowidObject,
			String tgtRowIdObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.tgtRowIdObject = tgtRowIdObject;
	}

	/**
	 * Modify a SELECT statement in preparation for executing against the database
	 * to produce MatchChainData
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// All three table names come from the same base object, so the chain never crosses into
		// another base object's tables.
		String hmxrTableName = baseObject
				+ TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();

		// Set up the columns, including literals where necessary
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,
				"SRC_ROWID_OBJECT", "SOURCE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,
				"ORIG_TGT_ROWID_OBJECT", "TARGET"));
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName,
				"PKEY_SRC_OBJECT", "PKEY_SRC_OBJECT"));
		// PKEY_SRC_OBJECT and ROWID_SYSTEM come from the XREF row whose ROWID_XREF equals the HMXR
		// row's SRC_ROWID_XREF.
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName,
				"ROWID_SYSTEM", "ROWID_SYSTEM"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
				"MERGE_OPERATION_ID"));
		// A constant 0 gives these rows the same MATCH_REVERSE_IND column that the link and merge
		// chain queries select.
		selectStatementToModify.addToSelectList(new LiteralColumn(new Integer(0),
				"MATCH_REVERSE_IND"));

		// Set up the FROM clause - no joins involved, just a straight multi-table-from statement
		selectStatementToModify.addToFromList(hmxrTableName);
		// The three tables are listed without joins; the equality conditions in the WHERE clause
		// relate them, and dropping one would multiply the rows.
		selectStatementToModify.addToFromList(hmrgTableName);
		selectStatementToModify.addToFromList(xrefTableName);
		// Add the where clause
		WhereClause where = selectStatementToModify.getWhereClause();

		// Set up the where clause
		// Note that we aren't binding in the actual search values, so the
		// QueryCriteriaBoundParameters interface doesn't have any values to bind
		// in to the PreparedStatement.
		where.addNumericComparison(new SimpleColumn(hmxrTableName, "UNMERGE_IND"),
				ComparisonOperator.EQUALS, 0);
		where.addLogicalOperator(LogicalOperator.AND);
		where.addColumnComparison(new SimpleColumn(hmxrTableName, "SRC_ROWID_OBJECT"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(hmrgTableName, "SRC_ROWID_OBJECT"));
		where.addLogicalOperator(LogicalOperator.AND);
		where.addColumnComparison(new SimpleColumn(hmxrTableName, "TGT_ROWID_OBJECT"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(hmrgTableName, "TGT_ROWID_OBJECT"));
		where.addLogicalOperator(LogicalOperator.AND);
		where.addIsNull(new SimpleColumn(hmrgTableName, "UNMERGE_OPERATION_ID"));
		where.addLogicalOperator(LogicalOperator.AND);
		where.addColumnComparison(new SimpleColumn(hmxrTableName, "SRC_ROWID_XREF"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(xrefTableName, "ROWID_XREF"));

		// Not able to add the remainder of this statement to the WhereClause object, so we'll add it manually
		String sql = selectStatementToModify.getSqlStatement();

		// Start With
		sql = sql + " START WITH (" + hmxrTableName + ".SRC_ROWID_OBJECT = '"
				+ escapeLiteral(rowidObject) + "')" + " AND (" + hmxrTableName
				+ ".TGT_ROWID_OBJECT = '" + escapeLiteral(tgtRowIdObject) + "')" + " AND ("
				+ hmxrTableName + ".UNMERGE_IND = 0 )";

		// Now for the Connect By statement
		sql = sql + " CONNECT BY NOCYCLE (PRIOR " + hmxrTableName
				+ ".ORIG_TGT_ROWID_OBJECT = " + hmxrTableName + ".SRC_ROWID_OBJECT) "
				+ " AND (" + hmxrTableName + ".TGT_ROWID_OBJECT = '" + escapeLiteral(tgtRowIdObject)
				+ "')" + " AND (" + hmxrTableName + ".UNMERGE_IND = 0 )";

		// The full text replaces the builder's statement, so this must come after every select,
		// from and where addition above. START WITH and CONNECT BY NOCYCLE are Oracle hierarchical
		// clauses. Example: row (src A, tgt T, orig tgt B) leads to row (src B, tgt T). Every row
		// stays on the same TGT_ROWID_OBJECT with UNMERGE_IND 0, and NOCYCLE stops at a loop
		// instead of failing.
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
	 * Left empty because the hierarchy clauses cannot be expressed through WhereClause, so all
	 * filtering is done in the other overload.
	 */
	public void constructQuery(WhereClause where) {
	}

	/**
	 * The search values are written into the text as escaped literals, so there are no
	 * placeholders.
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// No bind variables to set
	}

}
