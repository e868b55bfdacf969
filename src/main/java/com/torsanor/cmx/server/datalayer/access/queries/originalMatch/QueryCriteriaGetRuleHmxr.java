/*
 * Builds a parameterised SELECT that, for one source record of a base object, returns its
 * merge-history-control rows with merge operation id, merge date and, where present, the match
 * rule number and match set name. The SelectStatementBuilder overload of constructQuery adds the
 * columns, the joins and one bound equality on SRC_ROWID_OBJECT. bindParameters then fills that
 * single placeholder with the row id passed to the constructor, so it must run on a statement
 * prepared from the SQL built here.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Construct a query to load all HMXR table rule details
 *
 */
public class QueryCriteriaGetRuleHmxr extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	/**
	 * Prefix for the per-base-object table names; the type suffixes are appended to it.
	 */
	private final String baseObject;
	/**
	 * Value bound to the only placeholder, matched against SRC_ROWID_OBJECT.
	 */
	private final String rowidObject;

	/**
	 * Constructor
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidObject
	 *            the base rowidObject
	 */
	public QueryCriteriaGetRuleHmxr(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	/**
	 * Modify a SELECT statement in preparation for executing against the database
	 * for a single HMXR record with rule details
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Both names are the base object name followed by a table-type suffix, so one base object
		// yields its own HMXR and HMRG tables.
		String hmxrTableName = baseObject
				+ TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,
				"SRC_ROWID_OBJECT", "SOURCE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,
				"ORIG_TGT_ROWID_OBJECT", "TARGET"));

		// The repository tables need no FROM entry here because the joins below bring them in.
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_SET",
				"MATCH_SET_NAME"));
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_RULE",
				"RULE_NO"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
				"MERGE_OPERATION_ID"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName,
				"MERGE_DATE"));

		// INNER join: an HMXR row without a merge-history row for the same source is left out of
		// the result.
		selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
				hmxrTableName), new Table(hmrgTableName), new SimpleColumn(
				hmxrTableName, "SRC_ROWID_OBJECT"), new SimpleColumn(hmrgTableName,
				"SRC_ROWID_OBJECT")));
		// LEFT OUTER joins keep merge rows whose rule, or whose rule's match set, is missing;
		// RULE_NO and MATCH_SET_NAME are then null.
		selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(
				hmrgTableName), new Table("C_REPOS_MATCH_RULE"), new SimpleColumn(
				hmrgTableName, "ROWID_MATCH_RULE"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_RULE")));
		selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(
				"C_REPOS_MATCH_RULE"), new Table("C_REPOS_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_SET", "ROWID_MATCH_SET")));

		// This is the one placeholder in the statement, which is why bindParameters sets only
		// index 1.
		WhereClause where = selectStatementToModify.getWhereClause();
		where.addBoundComparison(new SimpleColumn(hmxrTableName, "SRC_ROWID_OBJECT"),
				ComparisonOperator.EQUALS);
	}

	/**
	 * Adds nothing; the bound comparison is added only by the SelectStatementBuilder overload.
	 */
	public void constructQuery(WhereClause where) {
	}

	/**
	 * Bind the first parameter to the query - the ROWID_OBJECT bind parameter
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Binding by position relies on the WHERE clause holding exactly one placeholder.
		ps.setString(1, rowidObject);
	}

}
