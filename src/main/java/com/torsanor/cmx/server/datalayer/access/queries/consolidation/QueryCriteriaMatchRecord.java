/*
 * Selects the matched-table rows that pair one unmerged record with one matched record. The table
 * name is the base object's table name plus the MATCHED suffix, aliased MATCHED_TABLE. The WHERE
 * clause requires ROWID_OBJECT to equal the unmerged id and ROWID_OBJECT_MATCHED to equal the
 * matched id. Both ids must be non-null at construction, and the WHERE-only form throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchRecord extends QueryCriteriaAdapter 
implements QueryCriteriaBuilderForDatabase 
{
	private ReposTableDataObject baseObject;
	private String unmergedRecordRowId;
	private String matchedRecordRowId;
	

	public QueryCriteriaMatchRecord(ReposTableDataObject baseObject, 
			String unmergedRecordRowId, String matchedRecordRowId) 
	{
		this.baseObject = baseObject;
		this.unmergedRecordRowId = unmergedRecordRowId;
		this.matchedRecordRowId = matchedRecordRowId;
		
		// The fields are assigned before these checks, but a null id throws, so no instance with a
		// missing id is returned. baseObject is not checked here; a null one fails with a
		// NullPointerException only when constructQuery calls getTableName.
		if (unmergedRecordRowId == null)
		{
			throw new IllegalArgumentException("Unmerged record id cannot be null");
		}
		
		if (matchedRecordRowId == null)
		{
			throw new IllegalArgumentException("Matched record id cannot be null");
		}
	}

	
	@Override
	public void constructQuery(SelectStatementBuilder statement) 
	{
		// For example, a base table named X with matched suffix S yields table XS, which the
		// conditions below reference through the MATCHED_TABLE alias.
		String matchedTableName = baseObject.getTableName() + TableType.MATCHED.getTableSuffix();
		Table matchedTable = new Table(matchedTableName, "MATCHED_TABLE");

		statement.addToFromList(matchedTable);

		// Get the WHERE clause to add conditions to
		WhereClause whereClause = statement.getWhereClause();
		
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"), 
				ComparisonOperator.EQUALS, unmergedRecordRowId);
		
		// The ROWID_OBJECT test just added gives this connector a preceding condition to join.
		whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
		
		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_OBJECT_MATCHED"),
				ComparisonOperator.EQUALS, 
				matchedRecordRowId);
	}

	
	@Override
	public void constructQuery(WhereClause whereClause) 
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause " +
				"is not supported.");
	}

}
