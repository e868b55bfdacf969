package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import org.apache.log4j.Logger;

/**
 * Restricts xref rows to those with a source key whose ROWID_TASK belongs to a given task of an
 * approval type.
 */
public class QueryCriteriaXrefKeysForTaskAssignments extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

  private static final Logger log = Logger
  .getLogger(QueryCriteriaXrefKeysForTaskAssignments.class);

  private String [] taskRowids = null;
  
  /**
   * Only tasks of these types count as approval tasks.
   */
  private String [] taskTypes = {"UpdateWithApproval", "UpdateWithOptionalApproval"};

  public QueryCriteriaXrefKeysForTaskAssignments(String [] taskRowids)

  {
    // An empty array is rejected as well as null.
    if((taskRowids == null)||(taskRowids.length == 0))
      throw new IllegalArgumentException("The task rowid array cannot be null");
    this.taskRowids = new String[taskRowids.length];
    // The copy keeps later changes to the caller's array out of the query.
    System.arraycopy(taskRowids, 0, this.taskRowids, 0, taskRowids.length);
  }
  
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    log.debug("In constructQuery of QueryCriteriaXrefKeysForTaskAssignments");
    SelectStatementBuilder taskSubQuery = selectStatementToModify.createNewInstance();
    //Go over the C_REPOS_TASK_ASSIGNMENT table
    taskSubQuery.addToFromList("C_REPOS_TASK_ASSIGNMENT");
    //And return the rowid of the task
    taskSubQuery.addToSelectList(new SimpleColumn("ROWID_TASK"));
    //whose ROWID_TASK is in the set of rowids passed in
    taskSubQuery.getWhereClause().addPrimaryKeyInComparison(new SimpleColumn("ROWID_TASK"), taskRowids); 
    //Add an AND
    taskSubQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
    //Add a clause asking for the task type to be one of the approval task types
    taskSubQuery.getWhereClause().addInComparison("TASK_TYPE", taskTypes);
    // The conditions are appended to the caller's where clause. The select and from lists are left
    // as given.
    WhereClause whereClause = selectStatementToModify.getWhereClause();
    //Now in the main query, add a clause to say PKEY_SRC_OBJECT should not be null
    whereClause.addIsNotNull("PKEY_SRC_OBJECT");
    //Add an AND
    whereClause.addLogicalOperator(LogicalOperator.AND);
    //and add the subquery we built above, to get the qualified ROWID_TASK set - this is so that we join only those rows in XREF with ROWID_TASK's matching this set
    whereClause.addStringSubQueryInComparison("ROWID_TASK", taskSubQuery);
    log.debug("Sql Statement From QueryCriteriaXrefKeysForTaskAssignments: "+selectStatementToModify.getSqlStatement());
  }

  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("WHERE clause building is not supported.");
  }

}
