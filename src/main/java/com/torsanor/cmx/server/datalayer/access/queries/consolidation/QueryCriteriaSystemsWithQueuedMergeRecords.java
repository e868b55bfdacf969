package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This criteria is used for building a query that modifies a SELECT statement to
 * find out the number of queued records for each system.  If there are no queued
 * records, then that system is not found.
 */
public class QueryCriteriaSystemsWithQueuedMergeRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject baseObject;
	private String consolidationIndicatorIndexName = null;

	public QueryCriteriaSystemsWithQueuedMergeRecords(ReposTableDataObject baseObject)
	{
		this.baseObject = baseObject;
	}
	
	/**
	 * Modifies the SELECT statement to retrieve the system name and the number
	 * of records on the merge queue for that system.
	 * 
	 * @param selectStatementToModify SELECT statement object.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		// The select list is replaced so that only the system columns and the count are returned.
		// Every non-aggregate column here must also appear in the GROUP BY below.
		selectStatementToModify.clearSelectList();
		selectStatementToModify.addToSelectList(new SimpleColumn("c", "ROWID_SYSTEM"));
		selectStatementToModify.addToSelectList(new SimpleColumn("c", "SYSTEM_NAME"));
		
		// The count is taken over joined rows. A system with no unmerged records yields no row at
		// all, never a row with a count of zero.
		selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, new SimpleColumn("c", "SYSTEM_NAME"), "QUEUED"));
		
		// The base object table is aliased "a" and the system table "c". The WHERE conditions
		// below depend on these aliases.
		selectStatementToModify.clearFromList();
		
		selectStatementToModify.addToFromList(new Table(baseObject.getTableName(), "a"));
		selectStatementToModify.addToFromList(new Table("C_REPOS_SYSTEM", "c"));
		
		// No operator is placed before the first comparison, so the builder's WHERE clause should
		// be empty on entry. The second comparison is the join between the two tables.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addNumericComparison( 
			new SimpleColumn("a","CONSOLIDATION_IND"), 
			ComparisonOperator.EQUALS, 
			new Integer(ConsolidationId.UNMERGED.getId())
		);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("a","LAST_ROWID_SYSTEM"), 
			ComparisonOperator.EQUALS,
			new SimpleColumn("c","ROWID_SYSTEM")
		);
		
		// Both non-aggregate select columns, ROWID_SYSTEM and SYSTEM_NAME, are grouped.
		selectStatementToModify.addGroupBy(new SimpleColumn("c", "ROWID_SYSTEM"));
		selectStatementToModify.addGroupBy(new SimpleColumn("c", "SYSTEM_NAME"));
		
		// The hint is added only when a name was set. It names alias "a": for an index named IDX
		// it reads "INDEX (a IDX)".
		if(consolidationIndicatorIndexName != null)
		{
			selectStatementToModify.setHints("INDEX (a " + consolidationIndicatorIndexName + ")");
		}
	}

	/**
	 * Always throws, because this criteria must also set the select list, the FROM list and the
	 * grouping.
	 */
	public void constructQuery(WhereClause whereClause)
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported");
	}
	
	/**
	 * Optional step.  If set, adds an index hint for the specified index to the query.
	 * 
	 * @param consolidationIndicatorIndexName Name of index on CONSOLIDATION_IND column.
	 */
	public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName)
	{
		this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
	}
}
