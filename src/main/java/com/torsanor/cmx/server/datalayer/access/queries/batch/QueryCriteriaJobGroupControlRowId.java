/*
 * Restricts a query to the single job group control row whose ROWID_JOB_GROUP_CONTROL equals the
 * id given at construction. The statement form only forwards to the where-clause form, so both add
 * the same one comparison and change nothing else in the statement.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/***********************************************************************
 * Constructs a "where" clause for C_REPOS_JOB_GROUP_CONTROL, which
 * limits results to a job group with a given row id.
 */

public class QueryCriteriaJobGroupControlRowId extends QueryCriteriaAdapter implements
      QueryCriteriaBuilderForDatabase {

   private String jobGroupControlRowId;

   public QueryCriteriaJobGroupControlRowId(String jobGroupControlRowId) {
      this.jobGroupControlRowId = jobGroupControlRowId;
   }

   public void constructQuery(SelectStatementBuilder selectStatementToModify) {
      constructQuery(selectStatementToModify.getWhereClause());
   }

   public void constructQuery(WhereClause whereClause) {
      // The column is unqualified, so it must be unambiguous among the tables already in the
      // caller's from list.
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_JOB_GROUP_CONTROL"), ComparisonOperator.EQUALS,
            jobGroupControlRowId);
   }
}
