/*
 * Builds a lookup of a record's parent in a base object's merge history control table. It selects
 * ORIG_TGT_ROWID_OBJECT as PARENT where SRC_ROWID_OBJECT equals one placeholder, the reverse of
 * the hmxr child query. The SQL text holds no rowid, so bindParameters must be called on the
 * statement prepared from it to supply the record's rowid. A record absent from that table yields
 * no rows.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This query criteria builder returns the parent of the given record,
 * if it is a hmxr record.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetParentFromHmxr extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private final String baseObject;
	/**
	 * Not part of the SQL text; used only when binding the single placeholder.
	 */
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetParentFromHmxr.
	 */
	public QueryCriteriaGetParentFromHmxr(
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
		selectStatementToModify.addToFromList(baseObject+TableType.MERGE_HISTORY_CONTROL.getTableSuffix());
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ORIG_TGT_ROWID_OBJECT", "PARENT"));
		// Adds the one placeholder that bindParameters fills.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause where)
	{
		where.addBoundComparison(new SimpleColumn("SRC_ROWID_OBJECT"),
		    ComparisonOperator.EQUALS);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// Index 1 is the SRC_ROWID_OBJECT placeholder, the only one the where clause adds.
		ps.setString(1, rowidObject);
	}
}
