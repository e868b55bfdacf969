/*
 * Builds a lookup of a record's parent in a base object's link table. It selects
 * ORIG_ROWID_OBJECT_MATCHED as PARENT where ROWID_OBJECT equals one placeholder, inverting the
 * link child query, which filters on ORIG_ROWID_OBJECT_MATCHED. The where-level constructQuery
 * adds that placeholder, and bindParameters must then set it to the record's rowid on the prepared
 * statement. A record absent from the link table yields no rows.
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
 * if it is a link record.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetParentFromLink extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private final String baseObject;
	/**
	 * Held for binding only, so the generated SQL is the same whatever rowid is looked up.
	 */
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetParentFromLink.
	 */
	public QueryCriteriaGetParentFromLink(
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
		selectStatementToModify.addToFromList(baseObject + TableType.LINK.getTableSuffix());
		// The same column the link child queries filter on, so a parent found here lists this
		// record among its children.
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ORIG_ROWID_OBJECT_MATCHED", "PARENT"));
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
		// Fills the single ROWID_OBJECT placeholder.
		ps.setString(1, rowidObject);
	}
}
