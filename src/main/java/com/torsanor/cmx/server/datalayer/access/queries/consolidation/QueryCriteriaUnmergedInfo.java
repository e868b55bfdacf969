package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Iterator;

/**
 * This criteria is used for building a query that modifies a SELECT statement to
 * find out information about unmerged records.
 * <p>
 * Unlike {@link com.torsanor.cmx.server.datalayer.access.queries.consolidation.QueryCriteriaUnmergedRecords QueryCriteriaUnmergedRecords},
 * this criteria does not return the actual records themselves, instead it lets you
 * find the unique IDs of these records (ROWID_OBJECT).
 */
public class QueryCriteriaUnmergedInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject baseObjectMetaData;
	private boolean excludeAssignedMatches = false;
	/**
	 * -1 means no limit. Any value of 0 or more sets the row limit and adds ROWID_OBJECT to the
	 * select list.
	 */
	private int numberOfUnmergedRecordsToIdentify = -1;
	private String consolidationIndicatorIndexName = null;
	private boolean buildForInsertIntoAssignmentTable = false;
	private ReposUserDataObject userMetaData = null;
	private ReposTableDataObject packageMetaData = null;
	private ReposColumnDataObject packagePrimaryKeyMetaData = null;
	private SelectStatementBuilder recordsToAssignQuery = null;
	/**
	 * Set by the SELECT overload and used by the WHERE overload to qualify columns. Calling the
	 * WHERE overload alone leaves this null.
	 */
	private String baseObjectTableName = null;
	
	/**
	 * Constructor.
	 * 
	 * @param baseObjectMetaData Repository meta-data of the base object.
	 */
	public QueryCriteriaUnmergedInfo(ReposTableDataObject baseObjectMetaData)
	{
		this.baseObjectMetaData = baseObjectMetaData;
	}
	
	/**
	 * Modifies the SELECT statement to identify the unmerged records (ROWID_OBJECT)
	 * of the base object.
	 * 
	 * @param selectStatementToModify SELECT statement object.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		// This must be assigned before the WHERE overload runs on line 331.
		baseObjectTableName = baseObjectMetaData.getTableName();
		
		// When the records query has joins, those joins replace the FROM list. Otherwise the base
		// table is added with no alias, and its columns are qualified by the table name.
		if(recordsToAssignQuery != null && recordsToAssignQuery.getJoins() != null && recordsToAssignQuery.getJoins().size() > 0)
		{
			selectStatementToModify.clearFromList();
			
			Iterator iter = recordsToAssignQuery.getJoins().iterator();
			while(iter.hasNext())
			{
				selectStatementToModify.addJoin((Join)iter.next());
			}
		}
		else
		{
			selectStatementToModify.addToFromList(new Table(baseObjectMetaData.getTableName()));
		}
		
		// The records query's WHERE clause becomes this statement's clause. The unmerged
		// conditions are then appended to it.
		if(recordsToAssignQuery != null)
		{
			selectStatementToModify.setWhereClause(recordsToAssignQuery.getWhereClause());
		}
		
		constructQuery(selectStatementToModify.getWhereClause());
		
		if(numberOfUnmergedRecordsToIdentify > -1)
		{
			selectStatementToModify.setNumOfRecordsToReturn(numberOfUnmergedRecordsToIdentify);
			selectStatementToModify.addToSelectList("ROWID_OBJECT");
		}
		
		// The select list is replaced, which drops the ROWID_OBJECT added above. The five columns
		// are: base object key, user key, record ROWID_OBJECT, then the user name twice. Their
		// order must match the insert's column list. This relies on the user meta-data stored by
		// setToBuildForInsertIntoAssignmentTable.
		if(buildForInsertIntoAssignmentTable)
		{
			selectStatementToModify.clearSelectList();
			
			selectStatementToModify.addToSelectList(new LiteralColumn(baseObjectMetaData.getPrimaryKey().trim()));
			
			selectStatementToModify.addToSelectList(new LiteralColumn(userMetaData.getPrimaryKey().trim()));

			selectStatementToModify.addToSelectList(new SimpleColumn(baseObjectTableName, "ROWID_OBJECT"));
			
			selectStatementToModify.addToSelectList(new LiteralColumn(userMetaData.getUserName()));
			selectStatementToModify.addToSelectList(new LiteralColumn(userMetaData.getUserName()));
		}
	}

	public void constructQuery(WhereClause whereClause)
	{
		// Applied before each appended condition, so that conditions already in the clause, such
		// as those from the records query, are grouped and combined with AND.
		whereClause.encloseWithBracketsConditionally();
		whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

		whereClause.addNumericComparison(
			new SimpleColumn(baseObjectTableName, "CONSOLIDATION_IND"),
			ComparisonOperator.EQUALS, 
			new Integer(ConsolidationId.UNMERGED.getId())
		);
		
		if(excludeAssignedMatches)
		{
			// The correlated subquery matches the assignment row to the outer record through the
			// base table name. ROWID_TABLE is unqualified and names the assignment table's column.
			SelectStatementBuilder assignmentsSubQuery = whereClause.createSelectStatementBuilder();

			assignmentsSubQuery.addToSelectList(new LiteralColumn(1));
			assignmentsSubQuery.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
			
			assignmentsSubQuery.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_TABLE"), 
				ComparisonOperator.EQUALS, 
				baseObjectMetaData.getRowId()
			);
			
			assignmentsSubQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			assignmentsSubQuery.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn(baseObjectTableName, "ROWID_OBJECT"), 
				ComparisonOperator.EQUALS,
				new SimpleColumn("a", "ROWID_OBJECT")
			);

			whereClause.encloseWithBracketsConditionally();
			whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
			whereClause.addNotExists(assignmentsSubQuery);
		}		
	}
	
	/**
	 * Optional step.  Sets the number of unmerged records to identify and adds
	 * ROWID_OBJECT to the select list.  If not called, then no limit is applied.
	 * 
	 * @param numberOfUnmergedRecordsToIdentify Maximum number of records to return.
	 */
	public void setNumberOfUnmergedRecordsToIdentify(int numberOfUnmergedRecordsToIdentify)
	{
		this.numberOfUnmergedRecordsToIdentify = numberOfUnmergedRecordsToIdentify;
	}
	
	/**
	 * Excludes from the results any base object records that have already been assigned as
	 * match candidates to a user.
	 */
	public void excludeAssignedRecords()
	{
		this.excludeAssignedMatches = true;
	}

	/**
	 * Optional step.  Stores the name of the index on the CONSOLIDATION_IND column.
	 * 
	 * @param consolidationIndicatorIndexName Name of index on CONSOLIDATION_IND column.
	 */
	public void setConsolidationIndicatorIndexName(String consolidationIndicatorIndexName)
	{
		this.consolidationIndicatorIndexName = consolidationIndicatorIndexName;
	}
	
	/**
	 * Changes the resulting SELECT to output the columns required for insertion of a match
	 * candidate assignment record.
	 * 
	 * @param userMetaData Repository meta-data of the user the records are assigned to.
	 */
	public void setToBuildForInsertIntoAssignmentTable(ReposUserDataObject userMetaData)
	{
		buildForInsertIntoAssignmentTable = true;
		this.userMetaData = userMetaData;
	}
	
	/**
	 * This is an additional set of records to restrict for the query.  Its joins and
	 * WHERE clause replace those of the SELECT statement being built.
	 * 
	 * @param packageMetaData
	 * @param packagePrimaryKeyMetaData
	 * @param recordsToAssignQuery
	 */
	public void setRecordsToAssignQuery(ReposTableDataObject packageMetaData, ReposColumnDataObject packagePrimaryKeyMetaData, SelectStatementBuilder recordsToAssignQuery)
	{
		this.packageMetaData = packageMetaData;
		this.packagePrimaryKeyMetaData = packagePrimaryKeyMetaData;
		this.recordsToAssignQuery = recordsToAssignQuery;		
	}
}
