package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A criteria object that allows you to provide a destination table row id and
 * will return the landing staging mapping information for the specified
 * destination table.
 */
public class QueryCriteriaLandingStagingInfo
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  /**
   * This value is matched against ROWID_DEST_TABLE below.
   */
  private String stagingTableRowId;
  
  /**
   * Constructs a specific instance of this criteria object with the specified
   * destination table row id.
   */
  public QueryCriteriaLandingStagingInfo(String stagingTableRowId)
  {
    this.stagingTableRowId = stagingTableRowId;
  }
  
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
    // The view is added without an alias, so the column in the condition below is left
    // unqualified.
    selectStatementToModify.addToFromList(
      "C_REPOS_LANDING_STAGING_MAP_V");

    // The statement gets only this one condition, so no logical operator is needed before it.
    selectStatementToModify.getWhereClause().addStringComparison(
      new SimpleColumn("ROWID_DEST_TABLE"),
        ComparisonOperator.EQUALS,
        this.stagingTableRowId);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
	 */
	public void constructQuery(WhereClause whereClause)
	{
		// This criteria adds a FROM entry, so it cannot be built as a WHERE clause alone.
		throw new UnsupportedOperationException("This query criteria cannot be used to construct just a WHERE clause.");
	}
}
