/*
 * Builds a Microsoft SQL Server catalog query that returns the name of the default constraint
 * bound to one column of one table. Only the full-statement overload works. It adds the system
 * tables, selects the constraint name as DEFAULT_CONSTRAINT_NAME and chains four equality tests
 * with AND. The WHERE-only overload always throws.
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

/**
 * This query is database specific and built for Microsoft SQL Server.
 */
public class QueryCriteriaDefaultConstraintName
  extends QueryCriteriaAdapter
  implements QueryCriteriaBuilderForDatabase
{
  private String tableName;
  private String columnName;
  
  /**
   * Constructs a specific instance of this criteria class for a table
   * and column.
   */
  public QueryCriteriaDefaultConstraintName(String tableName, String columnName)
  {
    this.tableName = tableName;
    this.columnName = columnName;
  }
  
  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
   */
  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    // SYSOBJECTS is added twice under different aliases, once for the table and once for the
    // constraint, because both are rows of that catalog.
    selectStatementToModify.addToFromList(new Table("SYSCOLUMNS", "columns"));
    selectStatementToModify.addToFromList(new Table("SYSOBJECTS", "tables"));
    selectStatementToModify.addToFromList(new Table("SYSOBJECTS", "constraints"));

    selectStatementToModify.addToSelectList(new SimpleColumn("constraints", "name", "DEFAULT_CONSTRAINT_NAME"));

    WhereClause whereClause = selectStatementToModify.getWhereClause();
    
    whereClause.addStringComparison(
      new SimpleColumn("tables", "name"),
      ComparisonOperator.EQUALS,
      this.tableName);
    
    whereClause.addLogicalOperator(LogicalOperator.AND);
    
    // Links each column row to its owning table by object id; this overload compares two columns
    // rather than a column and a literal.
    whereClause.addStringComparison(
      new SimpleColumn("columns", "id"),
      ComparisonOperator.EQUALS,
      new SimpleColumn("tables", "id"));

    whereClause.addLogicalOperator(LogicalOperator.AND);
        
    whereClause.addStringComparison(
      new SimpleColumn("columns", "name"),
      ComparisonOperator.EQUALS,
      this.columnName);
    
    whereClause.addLogicalOperator(LogicalOperator.AND);
    
    // In SYSCOLUMNS, cdefault holds the object id of the column's default, so this picks the
    // SYSOBJECTS row for that default; a column without a default matches no constraint row.
    whereClause.addStringComparison(
      new SimpleColumn("constraints", "id"),
      ComparisonOperator.EQUALS,
      new SimpleColumn("columns", "cdefault"));
  }

  /* 
   * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
   */
  public void constructQuery(WhereClause whereClause)
  {
    throw new UnsupportedOperationException("This query cannot be used to build a WHERE clause.");
  }
}
