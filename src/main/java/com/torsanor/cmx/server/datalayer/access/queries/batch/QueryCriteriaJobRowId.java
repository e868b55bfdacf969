package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/******************************************************
 * Replaces the "from" list with the given table and constructs a
 * "where" clause which limits results to a job with a given row id.
 */

public class QueryCriteriaJobRowId extends QueryCriteriaAdapter implements
      QueryCriteriaBuilderForDatabase {

   private String jobRowId;
   private String tableName = null;

   /**
    * Leaves tableName null, so constructQuery keeps the caller's from list.
    */
   public QueryCriteriaJobRowId(String jobRowId) {
      this.jobRowId = jobRowId;
   }

   public QueryCriteriaJobRowId(String jobRowId, String tableName) {
      this.jobRowId = jobRowId;
      this.tableName = tableName;
   }

   /**
    * When tableName is set, the from list is replaced, not extended, so tables added earlier
    * are dropped and only tableName is queried.
    */
   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      if (tableName != null) {
         selectStatementToModify.clearFromList();
         selectStatementToModify.addToFromList(tableName);
      }
      constructQuery(selectStatementToModify.getWhereClause());
   }

   public void constructQuery(WhereClause whereClause) {
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_JOB"), ComparisonOperator.EQUALS, jobRowId);
   }
}
