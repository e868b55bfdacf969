/*
 * Builds a repository query that ties table and column metadata for one or more staging table row
 * ids to destination mapping rows. Only the full-statement overload works. It adds C_REPOS_TABLE
 * as T and C_REPOS_COLUMN as C, filters T by the given ids, then links C to T and C to
 * C_REPOS_XDEST by row id. The WHERE-only overload always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaDestinationMappings
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  /**
   * Holds exactly one id when built from a single string.
   */
  private String[] stagingTableRowIds;
	
  /**
   * Constructs a criteria with a single staging table row id.
   */
  public QueryCriteriaDestinationMappings(String stagingTableRowId)
  {
    this.stagingTableRowIds = new String[] { stagingTableRowId };
  }

  /**
   * Constructs a criteria with multiple staging table row ids.
   */
  public QueryCriteriaDestinationMappings(String[] stagingTableRowIds)
  {
    // The caller's array is copied, so later changes to it do not alter the query; a null array
    // throws NullPointerException here.
    this.stagingTableRowIds = new String[stagingTableRowIds.length];
    System.arraycopy(stagingTableRowIds, 0, this.stagingTableRowIds, 0, stagingTableRowIds.length);  
  }

  /**
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "T"));
    selectStatementToModify.addToFromList(new Table("C_REPOS_COLUMN", "C"));

    WhereClause whereClause = selectStatementToModify.getWhereClause();

    // A single id uses a plain equality; any other length, zero included, goes through the IN
    // form.
    if (this.stagingTableRowIds.length == 1)
    {        
      whereClause.addStringPrimaryKeyComparison(
        new SimpleColumn("T", "ROWID_TABLE"),
        ComparisonOperator.EQUALS,
        this.stagingTableRowIds[0]);
    }
    else
    {
      whereClause.addInComparison(
        new SimpleColumn("T", "ROWID_TABLE"),
        this.stagingTableRowIds);
    }
    
    whereClause.addLogicalOperator(LogicalOperator.AND);
      
    whereClause.addStringPrimaryKeyComparison(
      new SimpleColumn("C", "ROWID_TABLE"),
      ComparisonOperator.EQUALS,
      new SimpleColumn("T", "ROWID_TABLE"));

    whereClause.addLogicalOperator(LogicalOperator.AND);
      
    // C_REPOS_XDEST is referenced here but not added to the FROM list, so the statement passed in
    // must already name that table.
    whereClause.addStringPrimaryKeyComparison(
      new SimpleColumn("C", "ROWID_COLUMN"),
      ComparisonOperator.EQUALS,
      new SimpleColumn("C_REPOS_XDEST", "ROWID_COLUMN"));      
  }

  /**
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause)
  {
    throw new UnsupportedOperationException("This query criteria cannot be used to construct a WHERE clause.");
  }
}
