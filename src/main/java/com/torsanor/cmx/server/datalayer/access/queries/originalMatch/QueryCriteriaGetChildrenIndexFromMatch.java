package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This query criteria builder returns the index position of a particular child
 * record that needs to be rematched, for the given parent record.
 * 
 * The index position starts from 1.
 */
public class QueryCriteriaGetChildrenIndexFromMatch extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
	private final String baseObject;
	private final String rowidObject;
	private final String parentRowidObject;
	private SelectStatementBuilder subquery;
		
	/**
	 * Constructor for QueryCriteriaGetChildrenIndexFromMatch.
	 */
	public QueryCriteriaGetChildrenIndexFromMatch(
		String baseObject,
		String parentRowidObject,
		String rowidObject
	)
	{
		// The parent comes before the child in the argument list; bindParameters depends on this
		// mapping.
		super();
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
		this.parentRowidObject = parentRowidObject;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		// This builder is a little different.  It is used to create a subquery.  This subquery
		// selects the children of the parent record from the matched table and numbers them
		// with a rownum.  This column is given a name, and the outer query picks the row
		// of the requested child from the subquery.
		SelectStatementBuilder ordered =
		SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();
		subquery =
		SqlBuilderFactory.createInstance(selectStatementToModify.getDatabaseType()).createSelectStatementBuilder();

		ordered.addToFromList(baseObject + TableType.MATCHED.getTableSuffix());
		ordered.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		subquery.addToSelectList(new SimpleColumn("", "CHILDREN"));
		// ROWNUM numbers the subquery rows from 1, which is why the index returned as ROW_NO
		// starts at 1.
		subquery.addToSelectList(new SimpleColumn("", "ROWNUM", "ROW_NO"));
		
		// This is the first placeholder and takes the parent rowid. It uses the same COALESCE as
		// QueryCriteriaGetChildrenFromMatch, so the children numbered here are the same children
		// listed there.
		ordered.getWhereClause().
		    addBoundComparison(
			    new SystemColumn("COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)"),
			    ComparisonOperator.EQUALS
			);
		
		// Orders the children the same way as the query returning the children does.
		ordered.addOrderBy(
			new OrderBy(
				new SimpleColumn("", "ROWID_OBJECT"),
				OrderByDirection.ASCENDING
			)
		);
		// ROWNUM is applied over the already ordered rows.
		subquery.addToFromList(ordered, "o");
		
		// The outer query reads the subquery aliased "s" and keeps only the requested child's row;
		// if there is none, no row is returned.
		selectStatementToModify.addToSelectList(new SimpleColumn("ROW_NO"));
		selectStatementToModify.addToFromList(subquery, "s");
		// The child filter comes after the subquery's placeholder, so it takes position 2.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause where)
	{
		where.addBoundComparison(
			new SimpleColumn("CHILDREN"),
			ComparisonOperator.EQUALS);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException
	{
		// Positions follow the placeholder order: the parent filter inside the subquery first,
		// then the outer child filter.
		ps.setString(1, parentRowidObject);
		ps.setString(2, rowidObject);
	}
}
