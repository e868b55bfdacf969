/*
 * Builds a parameterised SELECT that, for one record of a base object, returns its matched-table
 * rows with the match rule number and match set name. The SelectStatementBuilder overload adds the
 * columns and two inner joins, then calls the WhereClause overload to add one bound equality on
 * ROWID_OBJECT. bindParameters fills that placeholder with the row id given to the constructor.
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
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class QueryCriteriaGetRuleMatch extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	public QueryCriteriaGetRuleMatch(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// The matched table name is the base object name followed by the MATCHED suffix.
		String mtchTableName = baseObject + TableType.MATCHED.getTableSuffix();
		selectStatementToModify.addToSelectList(new SimpleColumn(mtchTableName,
				"ROWID_OBJECT", "SOURCE"));
		// TARGET takes ORIG_ROWID_OBJECT_MATCHED when it is non-null and ROWID_OBJECT_MATCHED
		// otherwise; for example, null and 'B' give 'B'.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE("
				+ mtchTableName + ".ORIG_ROWID_OBJECT_MATCHED, " + mtchTableName
				+ ".ROWID_OBJECT_MATCHED)", "TARGET"));
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_SET",
				"MATCH_SET_NAME"));
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_RULE",
				"RULE_NO"));
		// Both joins are INNER, so a match row with no rule, or whose rule has no match set, is
		// dropped from the result.
		selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
				mtchTableName), new Table("C_REPOS_MATCH_RULE"), new SimpleColumn(
				mtchTableName, "ROWID_MATCH_RULE"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_RULE")));
		selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
				"C_REPOS_MATCH_RULE"), new Table("C_REPOS_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_SET", "ROWID_MATCH_SET")));
		// The WHERE condition is kept in its own overload, so it can be applied to a WhereClause
		// without rebuilding the select list.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause where) {
		// The table name is recomputed so that this overload also works when called on its own.
		String mtchTableName = baseObject + TableType.MATCHED.getTableSuffix();
		where.addBoundComparison(new SimpleColumn(mtchTableName, "ROWID_OBJECT"),
				ComparisonOperator.EQUALS);
	}

	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is the single placeholder added by the WhereClause overload.
		ps.setString(1, rowidObject);
	}

}
