package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import org.apache.log4j.Logger;

/**
 * This class takes a list of workflow processes and a workflow status.
 * For each workflow, the most recent task is looked up (using the max create date value), and
 * if that task is in the requested status, it is returned.
 *
 */
public class QueryCriteriaTasksInWorkflows extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

  /** The logger.  */
  public static final Logger log = Logger
    .getLogger(QueryCriteriaTasksInWorkflows.class);

  /**
   * Used to build the parameterized query
   */
  private String [] workflowProcessIds;

  /**
   * ANY turns off the status filter. Any other value must not be null, because name() is called on
   * it.
   */
  private TaskStatusEnum workflowStatus;
  
  /**
   * Ids are padded to 14 so the IN lists match the stored ROWID_WORKFLOW_PROCESS values. A null
   * array throws.
   */
  public QueryCriteriaTasksInWorkflows (String [] workflowProcessIds, TaskStatusEnum workflowStatus)
  {
    this.workflowStatus = workflowStatus;
    this.workflowProcessIds = new String [workflowProcessIds.length];
    for (int i=0; i<workflowProcessIds.length; i++)
    {
      this.workflowProcessIds[i] = StringUtil.pad(workflowProcessIds[i],StringUtil.ROWID_LENGTH);
    }
  }

  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    selectStatementToModify.clearSelectList();
    selectStatementToModify.clearFromList();
    selectStatementToModify.clearJoins();
    selectStatementToModify.clearUnions();
    selectStatementToModify.clearOrderBy();
    selectStatementToModify.clearGroupBy();

    /***** Create a union of C_REPOS_TASK_ASSIGNMENT and C_REPOS_TASK_ASSIGNMENT_HIST *****/

    SelectStatementBuilder taskAssignmentSelect = selectStatementToModify.createNewInstance();
    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentSelect, null);
    taskAssignmentSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT");
    // Both halves are filtered by workflow before the union, so the grouping below only scans the
    // requested workflows.
    taskAssignmentSelect.getWhereClause().addInComparison(
        new SimpleColumn("ROWID_WORKFLOW_PROCESS"), 
        workflowProcessIds);

    SelectStatementBuilder taskAssignmentHistSelect = selectStatementToModify.createNewInstance();
    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentHistSelect, null);
    taskAssignmentHistSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
    taskAssignmentHistSelect.getWhereClause().addInComparison(
        new SimpleColumn("ROWID_WORKFLOW_PROCESS"), 
        workflowProcessIds);
    
    //create a union of HIST and ASSIGNMENT tables
    SelectStatementBuilder unionSelect = taskAssignmentSelect.duplicate();
    // The union is added to a copy, so taskAssignmentSelect keeps no union of its own.
    unionSelect.addUnion(taskAssignmentHistSelect);
    
    //select workflow rowid and max create date
    //for each workflow
    SelectStatementBuilder tipTaskSelect = selectStatementToModify.createNewInstance();
    tipTaskSelect.addToSelectList(new SimpleColumn("INNER_TASK_UNION", "ROWID_WORKFLOW_PROCESS"));
    tipTaskSelect.addToSelectList(new FunctionColumn(
        Function.MAX,
        new SimpleColumn("INNER_TASK_UNION","CREATE_DATE"), "CREATE_DATE"));
    //use a copy of the union SELECT rather than the same object
    tipTaskSelect.addToFromList(unionSelect.duplicate(),"INNER_TASK_UNION");
    // This yields one row per workflow with its latest CREATE_DATE.
    tipTaskSelect.addGroupBy("ROWID_WORKFLOW_PROCESS");
    
    //now that we have the max create date per workflow rowid, we can create the
    // select for the main query which will return informations on the most recent tasks only.
    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, "TASK_UNION");
    
    // TIP_TASKS and TASK_UNION are joined only through the where clause below. If two tasks in a
    // workflow share the latest create date, both are returned.
    selectStatementToModify.addToFromList(tipTaskSelect,"TIP_TASKS");
    selectStatementToModify.addToFromList(unionSelect,"TASK_UNION");
    
    WhereClause whereClause = selectStatementToModify.getWhereClause();

    //only get the tasks which are the most recent in each workflow, based on create date.
    whereClause.addStringComparison(
        new SimpleColumn("TASK_UNION","CREATE_DATE"), 
        ComparisonOperator.EQUALS,
        new SimpleColumn("TIP_TASKS","CREATE_DATE"));
    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addStringComparison(
        new SimpleColumn("TASK_UNION","ROWID_WORKFLOW_PROCESS"), 
        ComparisonOperator.EQUALS,
        new SimpleColumn("TIP_TASKS","ROWID_WORKFLOW_PROCESS"));

    // The status is checked after the latest task is picked. A workflow whose latest task has
    // another status returns no row, not an older matching task.
    if (!TaskStatusEnum.ANY.equals(workflowStatus))
    {
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addStringComparison(
          new SimpleColumn("TASK_UNION","STATUS"), 
          ComparisonOperator.EQUALS,
          workflowStatus.name());
    }
  }

  public void constructQuery(WhereClause whereClause)
  {
    throw new UnsupportedOperationException("WHERE clause building is not supported.");
  }
  
}
