package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Collection;

/**
 * Returns all rule sets for which the combination of table name and match set name found in the inList. 
 */
public class QueryCriteriaMatchRuleSetByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	
	private String[] inList = null;
	/**
	 * Constructor.
	 * @param names - collection of strings where each string = <table name> + '|' + <match set name>
	 */
	public QueryCriteriaMatchRuleSetByName(Collection<String> names) {
		// Snapshot of the names. Each entry must match TABLE_NAME + "|" + MATCH_SET_NAME exactly,
		// so table A with match set B matches "A|B".
		inList = names.toArray(new String[0]);
	}
	public void constructQuery(SelectStatementBuilder selStmt) {
		selStmt.addToFromList("C_REPOS_TABLE");
		WhereClause wc = selStmt.getWhereClause();
		// Joins each match set to its table so the concatenation below can read TABLE_NAME; the
		// AND links this join to the IN test.
		wc.addColumnComparison(new SimpleColumn("C_REPOS_TABLE", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_MATCH_SET", "ROWID_TABLE"));
		wc.addLogicalOperator(LogicalOperator.AND);
		Column colTabName = new SimpleColumn("C_REPOS_TABLE", "TABLE_NAME");
		Column colPipe = new LiteralColumn("|");
		Column colMsName = new SimpleColumn("C_REPOS_MATCH_SET", "MATCH_SET_NAME");
		Column col = new ConcatColumn(new Column[] {colTabName, colPipe, colMsName});
		wc.addInComparison(col, inList);
	}
	/**
	 * The filter needs C_REPOS_TABLE in the FROM list, so a WHERE-only build adds no condition.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Do nothing
	}
}
