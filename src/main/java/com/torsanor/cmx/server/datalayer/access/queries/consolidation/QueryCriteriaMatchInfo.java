package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposMergeSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the records of a base object's matched table which meet the
 * criteria set by this query.
 */
public class QueryCriteriaMatchInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject baseObjectMetaData;
	private String unmergedRecordRowId;
	private String matchedRecordRowId;
	private boolean excludeAssignedMatches = false;
	private ReposMergeSystemDataObject system = null;
	private String consolidationIndicatorIndexName = null;

	
	public QueryCriteriaMatchInfo(ReposTableDataObject baseObjectMetaData) 
	{
		super();
		this.baseObjectMetaData = baseObjectMetaData;
		unmergedRecordRowId = null;
		matchedRecordRowId = null;
	}
	

	public QueryCriteriaMatchInfo(ReposTableDataObject baseObjectMetaData, 
			String unmergedRecordRowId, String matchedRecordRowId) 
	{
		this(baseObjectMetaData);
		this.unmergedRecordRowId = unmergedRecordRowId;
		this.matchedRecordRowId = matchedRecordRowId;
	}
	
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) 
	{
		// Retrieve all matched records from the matched table
		selectStatementToModify.addToFromList(baseObjectMetaData.getTableName() + 
				TableType.MATCHED.getTableSuffix());

		// Build the WHERE clause that defines this query
		constructQuery(selectStatementToModify.getWhereClause());
		
		if (excludeAssignedMatches)
		{
			// Create a subquery to retrieve the base object records which have 
			// been assigned
			SelectStatementBuilder assignmentsSubQuery = 
				selectStatementToModify.createNewInstance();
			assignmentsSubQuery.addToSelectList("ROWID_OBJECT");
			assignmentsSubQuery.addToFromList("C_REPOS_USER_MERGE_ASSIGNMENTS");
			
			WhereClause assignmentSubQueryWhereClause = 
				assignmentsSubQuery.getWhereClause();
			
			assignmentSubQueryWhereClause.addStringPrimaryKeyComparison(
					new SimpleColumn("ROWID_TABLE"), 
					ComparisonOperator.EQUALS, 
					baseObjectMetaData.getRowId());
			
			// Build the NOT IN subquery check out
			selectStatementToModify.getWhereClause().encloseWithBracketsConditionally();
			selectStatementToModify.getWhereClause().addLogicalOperatorConditionally(
					LogicalOperator.AND);
			
			selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryNotInComparison(
					"ROWID_OBJECT", assignmentsSubQuery);
		}
	}


	public void excludeAssignedRecords()
	{
		this.excludeAssignedMatches = true;
	}
	
	
	public void constructQuery(WhereClause whereClause) 
	{
		if (unmergedRecordRowId != null)
		{
			whereClause.addStringPrimaryKeyComparison(
					new SimpleColumn("ROWID_OBJECT"), 
					ComparisonOperator.EQUALS, unmergedRecordRowId);
		}
		
		if (matchedRecordRowId != null)
		{
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

			whereClause.addStringPrimaryKeyComparison(
					new SimpleColumn("ROWID_OBJECT_MATCHED"), 
					ComparisonOperator.EQUALS, matchedRecordRowId);
		}
		
		if (system != null)
		{
			// Construct a sub-select that selects all base object records which match our
			// criteria, and then select the matched records that belong to them
			SelectStatementBuilder baseObjectSubQuery = whereClause.createSelectStatementBuilder();
			baseObjectSubQuery.selectDistinct();
			baseObjectSubQuery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
			baseObjectSubQuery.addToFromList(new Table(baseObjectMetaData.getTableName(), "b"));

			if (system != null)
			{
				baseObjectSubQuery.getWhereClause().addStringPrimaryKeyComparison(
						new SimpleColumn("LAST_ROWID_SYSTEM"), 
						ComparisonOperator.EQUALS, 
						system.getPrimaryKey());
			}
			
			// Now add the code that retrieves the matched records which have
			// a base object record that has modified on this system
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addStringPrimaryKeySubQueryInComparison(
					new SimpleColumn("ROWID_OBJECT"), 
					baseObjectSubQuery);
		}
	}


	public void setMergeSystemForWhichToQuery(ReposMergeSystemDataObject system)
	{
		this.system = system;
	}

	/**
	 * Sets the name of the consolidation indicator index.
	 * 
	 * @param consolidationIndicatorIndexName
	 */
	public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName)
	{
		this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
	}
	
}
