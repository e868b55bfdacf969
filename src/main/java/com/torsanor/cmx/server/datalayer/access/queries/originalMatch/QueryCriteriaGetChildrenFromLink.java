package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder returns all child records that need to be rematched,
 * for the given parent record, if it is a link record.
 * 
 * This query criteria is similar in structure to the QueryCriteriaGetChildrenFromMatch
 * query criteria; the FROM (table name) and WHERE (column name) clauses differ
 * for the two.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetChildrenFromLink extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private final String baseObject;
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetChildrenFromLink.
	 */
	public QueryCriteriaGetChildrenFromLink(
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
		// Only the link table is read, so the other column names are left unqualified with an
		// empty table name.
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		selectStatementToModify.addToFromList(linkTableName);
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ROWID_OBJECT", "CHILDREN"));
		// MATCH_REVERSE_IND is returned as stored, nulls included, unlike the match variant, which
		// reports a null as 1.
		selectStatementToModify.addToSelectList(new SimpleColumn("MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn("", "CREATE_DATE", "CREATE_DATE"));
		constructQuery(selectStatementToModify.getWhereClause());
		// The ascending ROWID_OBJECT order must match QueryCriteriaGetChildrenIndexFromLink, since
		// that class computes a child's position in this same order.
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
	    String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		where.addStringComparison(
			new SimpleColumn("ORIG_ROWID_OBJECT_MATCHED"),
			ComparisonOperator.EQUALS,
			rowidObject
		);
	}
}
