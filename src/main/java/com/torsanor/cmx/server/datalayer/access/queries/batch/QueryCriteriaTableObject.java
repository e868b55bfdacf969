/*
 * Filters by one table object row id when one is given and, on request, adds a join to metric
 * types plus a fixed sort order for job metrics. The where clause is filled first, then the join
 * and ordering. sortJobMetrics() must be called before constructQuery(SelectStatementBuilder) for
 * the join and ordering to appear; the where-clause form never adds them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/***********************************************************************
 * Constructs a "where" clause which limits results to a table object
 * with a given row id, optionally sorting job metrics.
 */

   public class QueryCriteriaTableObject extends QueryCriteriaAdapter implements
         QueryCriteriaBuilderForDatabase {
   
      private String tableObjectRowId;
      private boolean sortJobMetrics = false;
   
      /**
       *
       * Default constructor
       * 
       */
      public QueryCriteriaTableObject() {
         // With no row id, constructQuery(WhereClause) adds nothing, so the caller's other
         // criteria alone decide which rows are returned.
         tableObjectRowId = null;
      }

      /**
       *
       * Constructor used for returning a specific table object
       *
       */
   
      public QueryCriteriaTableObject(String tableObjectRowId) {
         this.tableObjectRowId = tableObjectRowId;
      }
   
      public void constructQuery(SelectStatementBuilder selectStatementToModify) {

         constructQuery(selectStatementToModify.getWhereClause());
         if (sortJobMetrics) {
            // A left outer join keeps each job metric row even when no metric type matches; the
            // join names C_REPOS_JOB_METRIC, so that table must already be in the from list.
            selectStatementToModify.addJoin(new Join(JoinType.LEFT_OUTER, new Table("C_REPOS_JOB_METRIC_TYPE"), new SimpleColumn("C_REPOS_JOB_METRIC", 
               "METRIC_TYPE_CODE"), new SimpleColumn("C_REPOS_JOB_METRIC_TYPE", "METRIC_TYPE_CODE")));
            // Newest runs come first by start date, then job id and table display name break ties,
            // then metric types follow their SEQ order within a job.
            selectStatementToModify.addOrderByDescending(new SimpleColumn("C_REPOS_JOB_CONTROL", "START_RUN_DATE"));
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_JOB_CONTROL", "ROWID_JOB"));
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_JOB_CONTROL", "TABLE_DISPLAY_NAME"));
            selectStatementToModify.addOrderByAscending(new SimpleColumn("C_REPOS_JOB_METRIC_TYPE", "SEQ"));
         }
      }
   
      public void constructQuery(WhereClause whereClause) {
         if (tableObjectRowId != null) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE_OBJECT"), ComparisonOperator.EQUALS, this.tableObjectRowId);
         }
      }

      /**
       *
       * Sort job metric types
       * 
       */
      public void sortJobMetrics() {
         sortJobMetrics = true;
      }
   
   }
