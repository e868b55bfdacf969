package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This criteria is used for building a query that modifies a SELECT statement to
 * find unmerged records.
 * <p>
 * It will find unmerged records (ON_HOLD or UNMERGED or NEWLY_LOADED) for a particular user.  
 * <p>
 * It is also possible to just find unmerged records with this class.
 */
public class QueryCriteriaUnmergedRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	private ReposTableDataObject baseObject;
	private ConsolidationId[] consolidationIds;
	private String userRowId = null;
	private String consolidationIndicatorIndexName = null;
	private String rowidObjectIndexName = null;

	
	/**
	 * Constructor.  Specifying this class just tells the query engine to get
	 * all unmerged records, with no user-specific qualifiers.
	 * 
	 * @param consolidationIds Consolidation states to find (UNMERGED, ON_HOLD or NEWLY_LOADED).
	 * @param baseObject Repository meta-data of the base object.
	 */
	public QueryCriteriaUnmergedRecords(ConsolidationId[] consolidationIds, ReposTableDataObject baseObject) throws DataAccessException
	{
		// Every element must be UNMERGED, ON_HOLD or NEWLY_LOADED, otherwise DataAccessException
		// is thrown. A null array or a null element throws NullPointerException. An empty array
		// passes the check.
		for(int i=0; i<consolidationIds.length; i++)
		{
			if(consolidationIds[i] == ConsolidationId.UNMERGED || 
			   consolidationIds[i] == ConsolidationId.ON_HOLD ||
			   consolidationIds[i] == ConsolidationId.NEWLY_LOADED
			  )
			  {
			  	// OK.
			  }
			  else
			  {
			  	throw new DataAccessException("Invalid ConsolidationId specified: " + consolidationIds[i].toString());
			  }
		}

		// The array is kept by reference, not copied.
		this.consolidationIds = consolidationIds;
		this.baseObject = baseObject;
		
	}
	
	/**
	 * Constructor.  Restricts the results to records assigned to the specified user.
	 * 
	 * @param consolidationIds Consolidation states to find (UNMERGED, ON_HOLD or NEWLY_LOADED).
	 * @param baseObject Repository meta-data of the base object.
	 * @param userRowId Row ID of the user the records are assigned to.
	 */
	public QueryCriteriaUnmergedRecords(ConsolidationId[] consolidationIds, ReposTableDataObject baseObject, String userRowId) throws DataAccessException
	{
		this(consolidationIds, baseObject);
		this.userRowId = userRowId;
	}
	
	/**
	 * Modifies the SELECT statement to retrieve all columns of the matching
	 * base object records.
	 * 
	 * @param selectStatementToModify SELECT statement object.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		// Only the base object's columns are selected, even when the assignment table is joined.
		selectStatementToModify.addToSelectList(new SimpleColumn("b", "*"));
		selectStatementToModify.addToFromList(new Table(baseObject.getTableName(), "b"));
		
		// Brackets are used only for two or more states. For example, UNMERGED and ON_HOLD give
		// (b.IND = x OR b.IND = y), which keeps the OR from binding with the ANDs added later.
		// With an empty array no state condition is written.
		if(consolidationIds.length > 1)
		{
			selectStatementToModify.getWhereClause().addOpenBracket();
		}
		
		for(int i=0; i<consolidationIds.length; i++)
		{
			if(i > 0)
			{
				selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.OR);
			}

			selectStatementToModify.getWhereClause().addNumericComparison( 
				new SimpleColumn("b","CONSOLIDATION_IND"), 
				ComparisonOperator.EQUALS, 
				new Integer(consolidationIds[i].getId())
			);
		}
		
		if(consolidationIds.length > 1)
		{
			selectStatementToModify.getWhereClause().addCloseBracket();
		}
		
		// The assignment table is joined in the WHERE clause on user, base object table row id and
		// record ROWID_OBJECT, so only records assigned to this user remain.
		if(userRowId != null)
		{
			selectStatementToModify.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS", "a"));
			if(consolidationIds.length > 0)
			{
				selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			}
			selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("a","ROWID_USER"), 
				ComparisonOperator.EQUALS, 
				userRowId
			);
			selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("a","ROWID_TABLE"), 
				ComparisonOperator.EQUALS, 
				baseObject.getRowId()
			);
			selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("b","ROWID_OBJECT"), 
				ComparisonOperator.EQUALS,
				new SimpleColumn("a","ROWID_OBJECT")
			);
		}
	}

	/**
	 * Always throws, because this criteria also sets the select list and the FROM list.
	 */
	public void constructQuery(WhereClause whereClause)
	{
		throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
	}

	/**
	 * Optional step.  Stores the name of the index on the ROWID_OBJECT column.
	 * 
	 * @param rowidObjectIndexName Name of index on ROWID_OBJECT column.
	 */
	public void setRowidObjectIndexName(String rowidObjectIndexName)
	{
		this.rowidObjectIndexName = rowidObjectIndexName;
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
}
