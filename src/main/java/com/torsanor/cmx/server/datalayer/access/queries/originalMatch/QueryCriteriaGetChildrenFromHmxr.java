/*
 * Builds a select that lists the child rows recorded for one parent rowid in a base object's merge
 * history control table. It joins those rows to the base object's xref table to add each child's
 * source key and system. The select-level constructQuery fills the FROM and select lists, hands
 * the filter to the WhereClause overload, then orders by SRC_ROWID_OBJECT ascending. The parent
 * rowid is written into the SQL text as a string comparison, so nothing needs binding afterwards.
 */
package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase
 */
public class QueryCriteriaGetChildrenFromHmxr extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private final String baseObject;
	/**
	 * Compared with ORIG_TGT_ROWID_OBJECT; the SRC_ROWID_OBJECT values of the matching rows become
	 * the CHILDREN column.
	 */
	private final String rowidObject;
	
	/**
	 * Constructor for QueryCriteriaGetChildrenFromHmxr.
	 */
	public QueryCriteriaGetChildrenFromHmxr(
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
		String hmxrTableName = baseObject+TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
		String xrefTableName = baseObject+TableType.XREF.getTableSuffix();
		selectStatementToModify.addToFromList(hmxrTableName);
		selectStatementToModify.addToFromList(xrefTableName);
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,"SRC_ROWID_OBJECT","CHILDREN"));
		// Constant 0 fills MATCH_REVERSE_IND so the result carries the same column set as the link
		// and matched child queries.
		selectStatementToModify.addToSelectList(new LiteralColumn(new Integer(0), "MATCH_REVERSE_IND"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmxrTableName,"HIST_CREATE_DATE","CREATE_DATE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName,"PKEY_SRC_OBJECT","PKEY_SRC_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName,"ROWID_SYSTEM","ROWID_SYSTEM"));
		// Must run after both tables are in the FROM list, because the join condition refers to
		// them by table-qualified name.
		constructQuery(selectStatementToModify.getWhereClause());
		selectStatementToModify.addOrderBy(
			new OrderBy(
				new SimpleColumn(hmxrTableName, "SRC_ROWID_OBJECT"),
				OrderByDirection.ASCENDING
			)
		);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilder#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause where)
	{
	    // Rebuilt from baseObject exactly as in the select overload; both must give identical
	    // names, or the join refers to tables not in the FROM list.
	    String hmxrTableName = baseObject+TableType.MERGE_HISTORY_CONTROL.getTableSuffix();
		String xrefTableName = baseObject+TableType.XREF.getTableSuffix();
		where.addStringComparison(
		    new SimpleColumn("ORIG_TGT_ROWID_OBJECT"),
		    ComparisonOperator.EQUALS,
		    rowidObject);
		where.addLogicalOperator(LogicalOperator.AND);
		where.addComparison(
			new Comparison(
				new SimpleColumn(hmxrTableName,"SRC_ROWID_XREF"),
				ComparisonOperator.EQUALS,
				new SimpleColumn(xrefTableName,"ROWID_XREF")));
	}
}
