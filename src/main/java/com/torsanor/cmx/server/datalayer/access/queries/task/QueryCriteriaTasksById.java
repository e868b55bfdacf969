/*
 * Builds a SELECT over the union of the C_REPOS_TASK_ASSIGNMENT and C_REPOS_TASK_ASSIGNMENT_HIST
 * tables, returning only the tasks whose ROWID_TASK is among the given ids. The constructor pads
 * the ids once, and constructQuery then rebuilds the supplied builder from scratch. The where
 * clause can be narrowed by per-task metadata filters, and the query can be ordered by a
 * caller-supplied sort string. The WhereClause overload of constructQuery is not supported and
 * always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.task;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.workflow.TaskPriority;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.TaskMetaData;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class QueryCriteriaTasksById extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

  /** The logger.  */
  public static final Logger log = Logger
    .getLogger(QueryCriteriaTasksById.class);

  /**
   * Used to build the parameterized query
   */
  private String [] taskIds;

  /**
   * If not null, an ORDER BY clause will be added to the SQL and the tasks will be sorted accordingly
   */
  private String sortCriteria = null;

  /**
   * If not empty, only the tasks among the ids which also match the criteria of one of
   * the TaskMetaData instances will be returned.
   */
  private List <TaskMetaData> taskList;
  
  /**
   * A null idList throws NullPointerException at idList.length; an empty array is accepted and
   * yields an empty IN list.
   */
  public QueryCriteriaTasksById (String [] idList, String sortCriteria, List<TaskMetaData> taskList)
  {
    taskIds = new String [idList.length];
    for (int i=0; i<idList.length; i++)
    {
      // Ids are padded to StringUtil.ROWID_LENGTH here so that each IN comparison below matches
      // the stored rowid format.
      taskIds[i] = StringUtil.pad(idList[i],StringUtil.ROWID_LENGTH);
    }
    this.taskList = taskList;
    this.sortCriteria = sortCriteria;
  }

  public void constructQuery(SelectStatementBuilder selectStatementToModify)
  {
    // Clearing every list lets a reused builder start clean; otherwise columns, tables and unions
    // from an earlier query would be appended to this one.
    selectStatementToModify.clearSelectList();
    selectStatementToModify.clearFromList();
    selectStatementToModify.clearJoins();
    selectStatementToModify.clearUnions();
    selectStatementToModify.clearOrderBy();
    selectStatementToModify.clearGroupBy();

    /***** Create a union of C_REPOS_TASK_ASSIGNMENT and C_REPOS_TASK_ASSIGNMENT_HIST *****/

    SelectStatementBuilder unionSelect = selectStatementToModify.createNewInstance();
    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(unionSelect, null);
    unionSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT");
    SelectStatementBuilder taskAssignmentHistSelect = selectStatementToModify.createNewInstance();
    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(taskAssignmentHistSelect, null);
    taskAssignmentHistSelect.addToFromList("C_REPOS_TASK_ASSIGNMENT_HIST");
    unionSelect.addUnion(taskAssignmentHistSelect);

    /**** Now select all columns from the union ****/

    QueryCriteriaTaskLineageByWorkflowId.populateSelectList(selectStatementToModify, null);
    // The outer query reads the same columns from the union through the derived-table alias
    // TASK_UNION, so the where clause below applies to rows from both tables alike.
    selectStatementToModify.addToFromList(unionSelect,"TASK_UNION");

    /**** Now build where clause ****/

    WhereClause whereClause =
      selectStatementToModify.getWhereClause();
    // With no metadata filters, the id list alone decides which rows are returned.
    if ((taskList == null)||(taskList.size() == 0))
    {
      whereClause.addInComparison(new SimpleColumn("ROWID_TASK"), taskIds);
    }
    else
    {
      // Each TaskMetaData becomes one bracketed group, and the groups are joined with OR. For
      // example, two entries yield (ROWID_TASK IN ids AND ...) OR (ROWID_TASK IN ids AND ...).
      boolean first = true;
      for (TaskMetaData task : taskList)
      {
        if (first)
        {
          first = false;
        }
        else
        {
          whereClause.addLogicalOperator(LogicalOperator.OR);
        }
        whereClause.addOpenBracket();
        // The id restriction is repeated inside every group, so the OR can never widen the result
        // beyond the given ids.
        whereClause.addInComparison(new SimpleColumn("ROWID_TASK"), taskIds);
        andComparison(whereClause,"ROWID_WORKFLOW_PROCESS", task.getWorkflowProcessId());
        andComparison(whereClause,"ROWID_TASK", task.getTaskId());
        andComparison(whereClause,"ROWID_USER", task.getOwnerUid());
        andComparison(whereClause,"ROWID_PREVIOUS_USER", task.getPreviousOwnerUid());
        andComparison(whereClause,"ROWID_SUBJECT_AREA", task.getSubjectAreaUid());
        andComparison(whereClause,"ROWID_PREVIOUS_TASK", task.getPreviousTaskId());
        // This keeps tasks due on or before the given date; the next line keeps tasks created on
        // or after its date. Each is skipped when its date is null.
        andComparison(whereClause,"DUE_DATE", ComparisonOperator.LESS_THAN_OR_EQUAL, task.getDueDate());
        andComparison(whereClause,"CREATE_DATE", ComparisonOperator.GREATER_THAN_OR_EQUAL, task.getCreateDate());
        // A null status, or ANY, adds no status filter.
        if ((task.getStatusEnum() != null)&&(!task.getStatusEnum().equals(TaskStatusEnum.ANY)))
        {
          andComparison(whereClause,"STATUS", task.getStatusEnum().name());
        }
        if ((task.getPriorityEnum() != null)&&(!task.getPriorityEnum().equals(TaskPriority.ANY)))
        {
          // Once a priority other than ANY is present, its int value is always compared, because
          // the int overload has no emptiness check.
          andComparison(whereClause,"PRIORITY", task.getPriorityEnum().getValue());
        }
        if (!StringUtil.isEmpty(task.getTitle()))
        {
          whereClause.addLogicalOperator(LogicalOperator.AND);
          // The title is passed as given to a LIKE comparison, so any wildcards must already be in
          // it.
          whereClause.addStringComparison("TITLE",ComparisonOperator.LIKE, task.getTitle());
        }
        whereClause.addCloseBracket();
      }
    }
    
    // The sort string is added as the ORDER BY text without change; a null or empty string leaves
    // the result unordered.
    if (!StringUtil.isEmpty(this.sortCriteria))
    {
      selectStatementToModify.addOrderByClause(sortCriteria);
    }

    log.debug(selectStatementToModify.getSqlStatement());
  }

  public void constructQuery(WhereClause whereClause)
  {
    throw new UnsupportedOperationException("WHERE clause building is not supported.");
  }

  
  /**
   * Adds an AND comparison between the specified column and value to the where clause.
   * @param whereClause
   * @param columnName
   * @param value
   */
  private void andComparison(WhereClause whereClause, String columnName, String value)
  {
    if (!StringUtil.isEmpty(value))
    {
      // Any column whose name contains "rowid", in any case, gets its value padded. For example,
      // ROWID_USER is padded and STATUS is not.
      if (columnName.toLowerCase().indexOf("rowid") >= 0)
      {
        //looks like its a rowid.. need to pad to 14 bytes
        value = StringUtil.pad(value,StringUtil.ROWID_LENGTH);
      }
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addStringComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, value);
    }
  }

  private void andComparison(WhereClause whereClause, String columnName, int value)
  {
    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addNumericComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS, new Integer(value));
  }
  
  /**
   * Dates use the supplied operator rather than EQUALS, and a null date adds nothing, not even the
   * AND.
   */
  private void andComparison(WhereClause whereClause, String columnName, ComparisonOperator comp, Date value)
  {
    if (value != null)
    {
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addDateComparison(new SimpleColumn(columnName), comp, value);
    }
  }
 
}
