/*
 * Narrows a job control query either by one job's row id or by a table object row id plus a run
 * status, depending on which constructor is used. Each field that is set adds one equality
 * comparison to the where clause, and the statement form only forwards to the where-clause form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaJobItem extends QueryCriteriaAdapter implements
   QueryCriteriaBuilderForDatabase {

   private String jobItemRowId = null;
   private String tableObjectRowId = null;
   private Integer runStatus = null;

   /**
    * Sets only the job row id, so exactly one ROWID_JOB comparison is added.
    */
   public QueryCriteriaJobItem(String jobItemRowId) {
      this.jobItemRowId = jobItemRowId;
   }


   /**
    * Sets the table object id and status, giving two comparisons joined by AND; for example,
    * status 2 adds RUN_STATUS = 2 after the ROWID_TABLE_OBJECT comparison.
    */
   public QueryCriteriaJobItem(String tableObjectRowId, int runStatus) {
      this.tableObjectRowId = tableObjectRowId;
      this.runStatus = new Integer(runStatus);
   }

   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      constructQuery(selectStatementToModify.getWhereClause());
   }

   public void constructQuery(WhereClause whereClause) {
      if (jobItemRowId != null)
         whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_JOB_CONTROL", "ROWID_JOB"), ComparisonOperator.EQUALS, this.jobItemRowId);
      
      if (tableObjectRowId != null) {
         // An AND is requested before each later comparison, and addLogicalOperatorConditionally
         // decides whether it is written.
         whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
         whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE_OBJECT"), ComparisonOperator.EQUALS, this.tableObjectRowId);
      }
      
      if (runStatus != null) {
         whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
         whereClause.addNumericComparison(new SimpleColumn("RUN_STATUS"), ComparisonOperator.EQUALS, new Integer(runStatus.intValue()));
      }
   }
}
