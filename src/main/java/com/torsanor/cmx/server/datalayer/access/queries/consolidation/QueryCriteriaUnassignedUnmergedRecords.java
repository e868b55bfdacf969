/*
 * Narrows a SELECT to records of one base object that are unmerged, or newly loaded and listed in
 * its _MTCH table, and that have no user merge assignment; state-managed base objects also require
 * the active hub state. The statement form adds the base table as alias b and appends conditions
 * to its WHERE clause, building each subquery from a cleared duplicate of the statement.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.HubStateIndicator;

/**
 * Specifying this criteria will cause the query to only find unmerged records
 * that are not assigned to any user.
 */
public class QueryCriteriaUnassignedUnmergedRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject baseObject;

	public QueryCriteriaUnassignedUnmergedRecords(ReposTableDataObject baseObject) throws DataAccessException
	{
		this.baseObject = baseObject;
	}
	
	/**
	 * Resulting condition: [b.HUB_STATE_IND = active AND] (CONSOLIDATION_IND = unmerged OR
	 * (CONSOLIDATION_IND = newly loaded AND b.ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM
	 * table_MTCH))) AND NOT EXISTS (SELECT 1 FROM C_REPOS_USER_MERGE_ASSIGNMENTS a WHERE
	 * a.ROWID_TABLE = table row ID AND a.ROWID_OBJECT = b.ROWID_OBJECT).
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		selectStatementToModify.addToFromList(new Table(baseObject.getTableName(), "b"));
		
		if(baseObject.getStateManagementIndicator())
		{
			selectStatementToModify.getWhereClause().addNumericComparison(new SimpleColumn("b","HUB_STATE_IND"), ComparisonOperator.EQUALS, new Integer(HubStateIndicator.ACTIVE.getValue()));
			selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		}
		
		// Outer bracket keeps the OR from binding to the surrounding AND terms; it is closed by
		// the second of the two close brackets below.
		selectStatementToModify.getWhereClause().addOpenBracket();
		selectStatementToModify.getWhereClause().addNumericComparison( 
			new SimpleColumn("b","CONSOLIDATION_IND"),
			ComparisonOperator.EQUALS, 
			new Integer(ConsolidationId.UNMERGED.getId())
		);
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
		selectStatementToModify.getWhereClause().addOpenBracket();
		selectStatementToModify.getWhereClause().addNumericComparison( 
			new SimpleColumn("b","CONSOLIDATION_IND"),
			ComparisonOperator.EQUALS, 
			new Integer(ConsolidationId.NEWLY_LOADED.getId())
		);
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		
		
		// The duplicate's FROM, select list and WHERE are cleared so the outer tables and the
		// half-built, still-open condition do not leak into the subquery.
		SelectStatementBuilder builder = selectStatementToModify.duplicate();
		builder.clearFromList();
		builder.clearSelectList();
		builder.getWhereClause().clear(); 
		builder.addToFromList(baseObject.getTableName() + "_MTCH");
		builder.addToSelectList("ROWID_OBJECT");
		
		selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(
			new SimpleColumn("b", "ROWID_OBJECT"),
			builder
		);
		// Closes the newly-loaded bracket first, then the outer one.
		selectStatementToModify.getWhereClause().addCloseBracket();	
		selectStatementToModify.getWhereClause().addCloseBracket();
		
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		
		// Duplicated after the IN subquery was added, so clearing the WHERE again drops that
		// condition as well.
		builder = selectStatementToModify.duplicate();
		builder.clearFromList();
		builder.clearSelectList();
		builder.getWhereClause().clear(); 
		builder.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
		builder.addToSelectList(new LiteralColumn(1));
		
		// Correlated to outer alias b: a record is excluded as soon as any assignment row exists
		// for it under this base object's table row ID.
		builder.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("a","ROWID_TABLE"), 
			ComparisonOperator.EQUALS, 
			baseObject.getRowId()
		);
		builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		builder.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("a","ROWID_OBJECT"), 
			ComparisonOperator.EQUALS,
			new SimpleColumn("b","ROWID_OBJECT")
		);
		
		selectStatementToModify.getWhereClause().addNotExists(builder);
	}

	/**
	 * Unsupported because this criteria must add alias b to the FROM list, which a bare WHERE
	 * clause cannot do.
	 */
	public void constructQuery(WhereClause whereClause)
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
	}
}
