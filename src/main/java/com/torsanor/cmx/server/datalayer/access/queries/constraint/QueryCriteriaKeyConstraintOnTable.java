/*
 * Filters C_REPOS_KEY_CONSTRAINT rows by a table row id, matched against ROWID_TABLE,
 * ROWID_PARENT_TABLE or either. It can also filter by key type, and by a column through
 * C_REPOS_KEY_CONSTRAINT_COL. The two restrict methods choose which table side is matched and must
 * be called before constructQuery; each clears the other flag, so at most one is set. The builder
 * form first builds the table and type conditions through the WHERE clause form, then appends the
 * column join, reusing the same flags for the column side.
 */
package com.torsanor.cmx.server.datalayer.access.queries.constraint;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for retrieving key constraint objects for a given
 * parent or actual table.
 */
public class QueryCriteriaKeyConstraintOnTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
   private String tableRowId;
   private ConstraintType constraintType = null;
   private String columnRowId = null;
   /**
    * When true, only ROWID_TABLE (and ROWID_COLUMN) is matched; restrictToParentTable clears it.
    */
   private boolean restrictToConstraintTable = false;
   /**
    * When true, only ROWID_PARENT_TABLE (and ROWID_PARENT_COLUMN) is matched;
    * restrictToConstraintTable clears it.
    */
   private boolean restrictToParentTable = false;
   
   /**
    * Constructor for QueryCriteriaKeyConstraintOnTable.
    * @param tableRowId
    */
   public QueryCriteriaKeyConstraintOnTable(String tableRowId)
   {
      this.tableRowId = tableRowId;
   }

   /**
    * Constructor for QueryCriteriaKeyConstraintOnTable.
    * @param tableRowId
    * @param constraintType
    */
   public QueryCriteriaKeyConstraintOnTable(String tableRowId, ConstraintType constraintType)
   {
      this(tableRowId);
      this.constraintType = constraintType;
   }
   
   /**
    * @param tableRowId
    * @param columnRowId
    * @param constraintType
    */
   public QueryCriteriaKeyConstraintOnTable(String tableRowId, String columnRowId,
         ConstraintType constraintType)
   {
      this(tableRowId, constraintType);
      this.columnRowId = columnRowId;
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      constructQuery(selectStatementToModify.getWhereClause());
      if (columnRowId != null)
      {
         // The builder's FROM list must already hold C_REPOS_KEY_CONSTRAINT under that name, since
         // the join below qualifies columns with both table names.
         selectStatementToModify.addToFromList("C_REPOS_KEY_CONSTRAINT_COL");
         
         // Add join constraint between the two tables
         WhereClause whereClause = selectStatementToModify.getWhereClause(); 
         // Bracketing what was built so far keeps its OR from absorbing the ANDed conditions, e.g.
         // with no flags and column c: (ROWID_TABLE = t OR ROWID_PARENT_TABLE = t) AND join AND
         // (ROWID_COLUMN = c OR ROWID_PARENT_COLUMN = c).
         whereClause.encloseWithBrackets();
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("C_REPOS_KEY_CONSTRAINT", "ROWID_KEY_CONSTRAINT"),
               ComparisonOperator.EQUALS, new SimpleColumn(
                  "C_REPOS_KEY_CONSTRAINT_COL", "ROWID_KEY_CONSTRAINT"));
         
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addOpenBracket();
         if (!restrictToParentTable)
         {
            whereClause.addStringPrimaryKeyComparison(
               new SimpleColumn("ROWID_COLUMN"),
                  ComparisonOperator.EQUALS, columnRowId);
         }
         // The OR is written only when both sides are matched, mirroring the table-level
         // conditions.
         if (!restrictToConstraintTable)
         {
            if (!restrictToParentTable)
            {
               whereClause.addLogicalOperator(LogicalOperator.OR);
            }
            whereClause.addStringPrimaryKeyComparison(
               new SimpleColumn("ROWID_PARENT_COLUMN"), 
                  ComparisonOperator.EQUALS, columnRowId);
         }
         whereClause.addCloseBracket();
      }
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter#constructQuery(WhereClause)
    */
   public void constructQuery(WhereClause whereClause)
   {
      if (!restrictToParentTable)
      {
         whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_TABLE"),
               ComparisonOperator.EQUALS, tableRowId);
      }
      // Neither flag set gives ROWID_TABLE = t OR ROWID_PARENT_TABLE = t; with one flag set, only
      // that side's single comparison is written.
      if (!restrictToConstraintTable)
      {
         if (!restrictToParentTable)
         {
            whereClause.addLogicalOperator(LogicalOperator.OR);
         }
         whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_PARENT_TABLE"), ComparisonOperator.EQUALS, tableRowId);
      }
      // Bracketing before the AND makes the key type apply to both OR'd table tests rather than
      // only to the second.
      if (this.constraintType != null)
      {
         whereClause.encloseWithBrackets();
         whereClause.addLogicalOperator(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("KEY_TYPE_STR"),
               ComparisonOperator.EQUALS, this.constraintType.getCode());
      }
   }
   
   /**
    * Restrict the query so that only key constraints linked to an actual table are retrieved.
    */
   public void restrictToConstraintTable()
   {
      this.restrictToConstraintTable = true;
      this.restrictToParentTable = false;
   }
   
   /**
    * Restrict the query so that only key constraints linked to a parent table are retrieved.
    */
   public void restrictToParentTable()
   {
      this.restrictToParentTable = true;
      this.restrictToConstraintTable = false;
   }
}
