package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SystemColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder returns all child records that need to be rematched,
 * for the given parent record.
 * 
 * This query criteria is similar in structure to the QueryCriteriaGetChildrenFromLink
 * query criteria; the FROM (table name) and WHERE (column name) clauses differ
 * for the two.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetChildrenFromMatch extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private final String baseObject;
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetChildrenFromMatch.
	 */
	public QueryCriteriaGetChildrenFromMatch(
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
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		// A null MATCH_REVERSE_IND is reported as 1; the Hmxr variant always reports 0.
		selectStatementToModify.addToSelectList(new SystemColumn("COALESCE(MATCH_REVERSE_IND, 1)", "MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn("", "CREATE_DATE", "CREATE_DATE"));
		// A child is found under ORIG_ROWID_OBJECT_MATCHED when it is set and otherwise under
		// ROWID_OBJECT_MATCHED. The index and parent queries for the matched table use the same
		// expression, so change them together.
		constructQuery(selectStatementToModify.getWhereClause());
		// The order must match QueryCriteriaGetChildrenIndexFromMatch, which numbers the children
		// in this order.
		selectStatementToModify.addOrderBy(
			new OrderBy(
				new SimpleColumn("", "ROWID_OBJECT"), 
				OrderByDirection.ASCENDING
			)
		);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause where)
	{
		where.addStringComparison(
			new SystemColumn("COALESCE(ORIG_ROWID_OBJECT_MATCHED, ROWID_OBJECT_MATCHED)"),
			ComparisonOperator.EQUALS,
			rowidObject
		);
	}
}
