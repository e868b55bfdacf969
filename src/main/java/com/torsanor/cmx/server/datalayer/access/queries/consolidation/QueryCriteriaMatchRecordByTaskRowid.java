/*
 * Selects the matched-table rows tied to one task assignment. The table is the base object's table
 * name plus the MATCHED suffix, aliased MATCHED_TABLE. The WHERE clause keeps rows whose
 * ROWID_TASK equals the task row id given at construction. After the criteria are added, the
 * resulting SQL text is logged at debug level; the WHERE-only form throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import org.apache.log4j.Logger;

public class QueryCriteriaMatchRecordByTaskRowid extends QueryCriteriaAdapter 
implements QueryCriteriaBuilderForDatabase 
{
	private static final Logger log = Logger.getLogger(QueryCriteriaMatchRecordByTaskRowid.class);
	
	private ReposTableDataObject baseObject;
	private String taskRowId;
	

	public QueryCriteriaMatchRecordByTaskRowid(ReposTableDataObject baseObject, 
			String taskRowId)
	{
		if (taskRowId == null)
		{
			throw new IllegalArgumentException("Task assignment record id cannot be null");
		}
		
		this.baseObject = baseObject;
		// Trimming strips surrounding whitespace, so an id of " ABC " is compared as "ABC". A null
		// id is rejected above before trim is reached.
		this.taskRowId = taskRowId.trim();
	}

	
	@Override
	public void constructQuery(SelectStatementBuilder statement) 
	{
		String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
		Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");

		statement.addToFromList(matchedTable);

		// Get the WHERE clause to add conditions to
		WhereClause whereClause = statement.getWhereClause();
		
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TASK"), 
				ComparisonOperator.EQUALS, taskRowId);
		
		// getSqlStatement runs even when debug logging is off, because the message string is built
		// before log.debug checks the level.
		log.debug("Statement From QueryCriteriaMatchRecordByTaskRowid: " + statement.getSqlStatement());
	}

	
	@Override
	public void constructQuery(WhereClause whereClause) 
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause " +
				"is not supported.");
	}

}
