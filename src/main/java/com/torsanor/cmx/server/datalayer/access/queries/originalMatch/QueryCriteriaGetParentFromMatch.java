/*
 * Builds a lookup of a record's parent in a base object's matched table, selecting the parent as
 * PARENT where ROWID_OBJECT equals one placeholder. The parent expression is passed as raw SQL
 * through SystemColumn and is the same one the matched child queries filter on, so lookups in both
 * directions agree. bindParameters supplies the record's rowid for that placeholder after the
 * statement is prepared.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This query criteria builder returns the parent of the given record
 * from the matched table.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetParentFromMatch extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private final String baseObject;
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetParentFromMatch.
	 */
	public QueryCriteriaGetParentFromMatch(
		String baseObject,
		String rowidObject
	)
	{
		super();
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		selectStatementToModify.addToFromList(baseObject + TableType.MATCHED.getTableSuffix());
		// Prefers the original match target and falls back to the current one: a row with
		// ORIG_ROWID_OBJECT_MATCHED '17' gives '17', and a row where it is null and
		// ROWID_OBJECT_MATCHED is '42' gives '42'.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)", "PARENT"));
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause where)
	{
		where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"),
		    ComparisonOperator.EQUALS);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// Index 1 is the only placeholder, the ROWID_OBJECT comparison.
		ps.setString(1, rowidObject);
	}
}
