/*
 * Builds the full query shown in the class comment. It replaces the builder's select and FROM
 * lists with K.* over C_REPOS_KEY_CONSTRAINT K and C_REPOS_TABLE T, then appends five ANDed
 * conditions. The result lists foreign keys that point at parentTableRowId and belong to package
 * tables whose parent is tableRowId. Only the builder form is supported.
 */
package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves a list of keys involved in a table grouping.
 * Criteria:
 * 
 * SELECT K.* 
 *   FROM C_REPOS_KEY_CONSTRAINT K,C_REPOS_TABLE T 
 *   WHERE K.ROWID_PARENT_TABLE = parentTableRowId
 *   AND K.KEY_TYPE_STR = 'FK' 
 *   AND K.ROWID_TABLE = T.ROWID_TABLE 
 *   AND T.TYPE_IND = (package table type)
 *   AND T.ROWID_PARENT = tableRowId
 * <br>
 * 
 * Bind Parameters
 *    String parentTableRowId
 *    String tableRowId
 *
 */
public class QueryCriteriaKeyConstraintForInterTableRelMatching extends QueryCriteriaAdapter
   implements QueryCriteriaBuilderForDatabase
{
   private String tableRowId;
   private String parentTableRowId;
    /**
    * Constructor for QueryCriteriaKeyConstraintForInterTableRelMatching.
    */
   public QueryCriteriaKeyConstraintForInterTableRelMatching(
      String tableRowId, String parentTableRowId)
   {
      this.tableRowId = tableRowId;
      this.parentTableRowId = parentTableRowId;
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      // Clearing both lists drops any columns or tables the caller added, so the query selects
      // exactly K.* over the two aliased tables.
      selectStatementToModify.clearFromList();
      selectStatementToModify.clearSelectList();
      Table constraintTable = new Table(
         "C_REPOS_KEY_CONSTRAINT","K");
      Table table = new Table(
         "C_REPOS_TABLE","T");
    
      selectStatementToModify.addToSelectList(new SimpleColumn("K","*"));
      selectStatementToModify.addToFromList(constraintTable);
      selectStatementToModify.addToFromList(table);

      // The WHERE clause is not cleared and the first condition has no leading AND, so the clause
      // is expected to be empty on entry.
      WhereClause whereClause = selectStatementToModify.getWhereClause();  
      whereClause.addStringPrimaryKeyComparison(
      new SimpleColumn("K","ROWID_PARENT_TABLE"),
         ComparisonOperator.EQUALS,parentTableRowId);
         
      whereClause.addLogicalOperator( LogicalOperator.AND );
      // The key type is compared as a plain string literal, unlike the row id comparisons.
      whereClause.addStringComparison(
         new SimpleColumn("K","KEY_TYPE_STR"),
            ComparisonOperator.EQUALS, "FK");
      
      whereClause.addLogicalOperator( LogicalOperator.AND );
      // Joins each constraint to its owning table; the TYPE_IND and ROWID_PARENT tests below
      // filter on that joined table.
      whereClause.addStringPrimaryKeyComparison(
         new SimpleColumn("K","ROWID_TABLE"),
            ComparisonOperator.EQUALS, new SimpleColumn("T","ROWID_TABLE"));
      
      whereClause.addLogicalOperator( LogicalOperator.AND );
      whereClause.addNumericComparison(
         new SimpleColumn("T","TYPE_IND"),
            ComparisonOperator.EQUALS, new Integer(TableType.PACKAGE.getId()));
      
      whereClause.addLogicalOperator( LogicalOperator.AND );
      whereClause.addStringPrimaryKeyComparison(
         new SimpleColumn("T","ROWID_PARENT"),
            ComparisonOperator.EQUALS, tableRowId);
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter#constructQuery(WhereClause)
    */
   public void constructQuery(WhereClause whereClause)
   {
      // The query depends on the aliased tables K and T being in the FROM list, which a WHERE
      // clause alone cannot provide.
      throw new java.lang.UnsupportedOperationException("This query criteria cannot be used to build just a WHERE clause.");
   }
}
