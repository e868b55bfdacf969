/*
 * Restricts a query to one column's row on the default system, which is the system whose ADMIN_IND
 * is 1. It finds that system with a nested select of ROWID_SYSTEM from C_REPOS_SYSTEM. The column
 * row id is left as a placeholder, so bindParameters must be called on the prepared statement
 * after the SQL is built. Both constructQuery forms add the same conditions.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 *
 * A query that gets the column's OTS settings from the default system.
 *
 */
public class QueryCriteriaOtsSettingsFromDefaultSystem extends QueryCriteriaAdapter
			implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private String sourceTable = null;
	/**
	 * The value bound to the query's placeholder; null binds SQL NULL, which an EQUALS test never
	 * matches.
	 */
	private String columnRowId = null;

	public QueryCriteriaOtsSettingsFromDefaultSystem(String sourceTable, String columnRowId)
	{
		super();
		this.sourceTable = sourceTable;
		this.columnRowId = columnRowId;
	}


	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}


	public void constructQuery(WhereClause whereClause)
	{
		// The subquery is created from the where clause so it can be embedded as the right-hand
		// side of the ROWID_SYSTEM comparison.
		SelectStatementBuilder systemSubQuery = whereClause.createSelectStatementBuilder();

		systemSubQuery.addToSelectList("ROWID_SYSTEM");
		systemSubQuery.addToFromList("C_REPOS_SYSTEM");

		systemSubQuery.getWhereClause().addNumericComparison(new SimpleColumn("ADMIN_IND"), ComparisonOperator.EQUALS, new Integer(1));

		// The comparison is against the subquery's result set, not a literal row id.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, systemSubQuery);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// This is the only placeholder added here, and bindParameters fills index 1, so it must be
		// the first placeholder in the whole statement.
		whereClause.addBoundComparison(new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS);
	}


	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// A null row id gets setNull with CHAR type; any other value is passed through
		// StringUtil.padRowid before binding.
		if(columnRowId == null)
		{
			ps.setNull(1, Types.CHAR);
		}
		else
		{
			ps.setString(1, StringUtil.padRowid(columnRowId));
		}
	}
}
