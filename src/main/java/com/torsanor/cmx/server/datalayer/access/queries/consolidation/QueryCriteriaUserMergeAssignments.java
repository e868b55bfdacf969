/*
 * Selects the merge assignments of one user for one table from C_REPOS_USER_MERGE_ASSIGNMENTS. The
 * builder form adds that table to the FROM list and then delegates to the WHERE clause form, which
 * can also be used alone when the caller supplies the FROM list. With restrict set, assignments
 * whose ROWID_OBJECT appears in a subquery over tableName are left out.
 */
package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for retrieving rows from C_REPOS_USER_MERGE_ASSIGNMENTS.
 */
public class QueryCriteriaUserMergeAssignments extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
   private String userRowId;
   private String tableRowId;
   private boolean restrict;
   private String tableName;
   
   public QueryCriteriaUserMergeAssignments(String userRowId, String tableRowId, boolean restrict, String tableName)
   {
      this.userRowId = userRowId;
      this.tableRowId = tableRowId;
      this.restrict = restrict;
      this.tableName = tableName;
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify)
   {
      // The WHERE clause columns are unqualified, which relies on this being the only table in the
      // FROM list.
      selectStatementToModify.addToFromList("C_REPOS_USER_MERGE_ASSIGNMENTS");
      constructQuery(selectStatementToModify.getWhereClause());
   }
   
   /**
    * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
    */
   public void constructQuery(WhereClause whereClause)
   {
      whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_USER"),
            ComparisonOperator.EQUALS, userRowId);
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_TABLE"),
            ComparisonOperator.EQUALS, tableRowId);
      // tableName is read only here, so it may be null when restrict is false.
      if (restrict == true)
      {
         // Exclude objects whose consolidation indicator in the given table is 9
         SelectStatementBuilder subQuery = whereClause.createSelectStatementBuilder();
         subQuery.addToFromList(tableName);
         subQuery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
         subQuery.getWhereClause().addNumericComparison(
               new SimpleColumn("CONSOLIDATION_IND"),
               ComparisonOperator.EQUALS, new Integer(9));
         whereClause.addLogicalOperator(LogicalOperator.AND);
         // The full condition reads ROWID_USER = user AND ROWID_TABLE = table AND ROWID_OBJECT NOT
         // IN (SELECT ROWID_OBJECT FROM tableName WHERE CONSOLIDATION_IND = 9).
         whereClause.addStringSubQueryNotInComparison(
            new SimpleColumn("ROWID_OBJECT"), subQuery);
      }
   }
}
