package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all system rows or all non-system rows, based on the SYS_IND column
 */
public class QueryCriteriaSystemIndicator
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * True selects SYS_IND = 1, false selects SYS_IND = 0.
	 */
	private boolean queryForSystemRows;
	/**
	 * Constructor.
	 * @param queryForSystemRows whether the query is for system rows (true) or for non-system rows (false).
	 */
	public QueryCriteriaSystemIndicator(boolean queryForSystemRows) {
		this.queryForSystemRows = queryForSystemRows;
	}
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the WHERE clause changes.
		this.constructQuery(selectStatementToModify.getWhereClause());
	}
	/**
	 * Adds a comparison expression to the provided WhereClause object.
	 * <pre>
	 * WHERE SYS_IND = 1 (system rows) or SYS_IND = 0 (non-system rows)
	 * </pre>
	 */
	@Override
	public void constructQuery(WhereClause whereClause) {
		// A row whose SYS_IND is null matches neither setting.
		whereClause.addNumericComparison(new SimpleColumn("SYS_IND"), ComparisonOperator.EQUALS, queryForSystemRows ? new Integer(1) : new Integer(0));
	}
}
