/*
 * Finds the ROWID_XREF of the cross-reference row for a record whose source system is the one that
 * last modified the record. A subquery reads LAST_ROWID_SYSTEM from the base object table for that
 * ROWID_OBJECT. The outer query selects from the xref table where ROWID_OBJECT matches and
 * ROWID_SYSTEM equals that subquery's result. The row id goes in through primary-key comparisons,
 * not bound markers, so this class has no bindParameters. Only the full-statement form works.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaGetLastModifyingXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private String recordRowId;
	private String tablePhysicalName;
	
	public QueryCriteriaGetLastModifyingXref(String recordRowId, String tablePhysicalName)
	{
		// The constructor takes the row id first and the table name second, so arguments given the
		// other way round would still compile.
		this.recordRowId = recordRowId;
		this.tablePhysicalName = tablePhysicalName;
	}
	
	@Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		SelectStatementBuilder lastModifyingSystemSubQuery = selectStatementToModify.createNewInstance();
		lastModifyingSystemSubQuery.addToFromList(tablePhysicalName);
		lastModifyingSystemSubQuery.addToSelectList("LAST_ROWID_SYSTEM");
		// Both the subquery and the outer query test the same recordRowId, so they are tied to one
		// record.
		lastModifyingSystemSubQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, recordRowId);
		
		// ROWID_XREF is cast to CHAR(36) and aliased back to its own name, so callers read it
		// under the original column label.
		selectStatementToModify.addToSelectList(new CastColumn("ROWID_XREF", "CHAR(36)", "ROWID_XREF"));
		selectStatementToModify.addToFromList(tablePhysicalName + TableType.XREF.getTableSuffix());
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, recordRowId);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// The subquery is compared with EQUALS, so it must return at most one LAST_ROWID_SYSTEM
		// value for the outer comparison to work.
		whereClause.addStringPrimaryKeySubQueryComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, lastModifyingSystemSubQuery);
	}
	
	@Override
    public void constructQuery(WhereClause whereClause)
    {
		// A bare WhereClause cannot carry the FROM list and nested subquery this query needs.
		throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
}
