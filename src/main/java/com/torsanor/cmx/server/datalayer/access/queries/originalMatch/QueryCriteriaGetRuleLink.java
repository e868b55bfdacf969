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
 * Construct a query which when run against a specific database will present a set
 * of records containing a base record id, a related record ID, and the matchset
 * name used for a particular LINK object of the specified Base Object
 *
 */
public class QueryCriteriaGetRuleLink extends QueryCriteriaAdapter implements
		QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	/**
	 * Constructor
	 *
	 * @param baseObject
	 *            the base object
	 * @param rowidObject
	 *            the base rowIdObject
	 */
	public QueryCriteriaGetRuleLink(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	/**
	 * Modify a SELECT statement in preparation for executing against the database.
	 *
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Must give the same name as the one rebuilt in constructQuery(WhereClause), since the
		// filter is qualified by it.
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
				"ROWID_OBJECT", "SOURCE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName,
				"ORIG_ROWID_OBJECT_MATCHED", "TARGET"));
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_SET",
				"MATCH_SET_NAME"));
		selectStatementToModify.addToSelectList(new SimpleColumn("C_REPOS_MATCH_RULE",
				"RULE_NO"));
		// The join to the match set below is inner, so a LINK row with no matching rule has a null
		// ROWID_MATCH_SET and is still excluded from the result.
		selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table(
				linkTableName), new Table("C_REPOS_MATCH_RULE"), new SimpleColumn(
				linkTableName, "ROWID_MATCH_RULE"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_RULE")));
		selectStatementToModify.addJoin(new Join(JoinType.INNER, new Table(
				"C_REPOS_MATCH_RULE"), new Table("C_REPOS_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_RULE", "ROWID_MATCH_SET"), new SimpleColumn(
				"C_REPOS_MATCH_SET", "ROWID_MATCH_SET")));
		// The filter goes through the WhereClause overload so both entry points add the same
		// single bound comparison.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * Adds one bound placeholder on the LINK table's ROWID_OBJECT, which bindParameters must then
	 * fill.
	 */
	public void constructQuery(WhereClause where) {
		String mtchTableName = baseObject + TableType.LINK.getTableSuffix();
		where.addBoundComparison(new SimpleColumn(mtchTableName, "ROWID_OBJECT"),
				ComparisonOperator.EQUALS);
	}

	/**
	 * Bind the first parameter to the query - the ROWID_OBJECT bind parameter
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Binds the placeholder added by constructQuery(WhereClause); index 1 because it is the
		// only one.
		ps.setString(1, rowidObject);
	}

}
