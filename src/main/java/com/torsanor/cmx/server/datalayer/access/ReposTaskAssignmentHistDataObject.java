package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "TaskAssignmentHist" that is equivalent to the
 * C_REPOS_TASK_ASSIGNMENT_HIST table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposTaskAssignmentHistDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pk The primary key.
   */
  public void setPrimaryKey(String pk);

  /**
   * Returns the value of the hist create date column.
   *
   * @return The hist create date.
   */
  public Timestamp getHistCreateDate();

  /**
   * Sets the value of the hist create date column.
   *
   * @param aHistCreateDate The hist create date.
   */
  public void setHistCreateDate(Timestamp aHistCreateDate);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param aRowId The row ID.
   */
  public void setRowId(String aRowId);

  /**
   * Returns the value of the interaction id column.
   *
   * @return The interaction id.
   */
  public Long getInteractionId();

  /**
   * Sets the value of the interaction id column.
   *
   * @param aInteractionId The interaction id.
   */
  public void setInteractionId(Long aInteractionId);

  /**
   * Returns the value of the row ID user column.
   *
   * @return The row ID user.
   */
  public String getRowidUser();

  /**
   * Sets the value of the row ID user column.
   *
   * @param aRowidUser The row ID user.
   */
  public void setRowidUser(String aRowidUser);

  /**
   * Returns the value of the row ID subject area column.
   *
   * @return The row ID subject area.
   */
  public String getRowidSubjectArea();

  /**
   * Sets the value of the row ID subject area column.
   *
   * @param aRowidSubjectArea The row ID subject area.
   */
  public void setRowidSubjectArea(String aRowidSubjectArea);

  /**
   * Returns the value of the task type column.
   *
   * @return The task type.
   */
  public String getTaskType();

  /**
   * Sets the value of the task type column.
   *
   * @param aTaskType The task type.
   */
  public void setTaskType(String aTaskType);

  /**
   * Returns the value of the comment column.
   *
   * @return The comment.
   */
  public String getComment();

  /**
   * Sets the value of the comment column.
   *
   * @param aComment The comment.
   */
  public void setComment(String aComment);

  /**
   * Returns the value of the row ID previous user column.
   *
   * @return The row ID previous user.
   */
  public String getRowidPreviousUser();

  /**
   * Sets the value of the row ID previous user column.
   *
   * @param aRowidPreviousUser The row ID previous user.
   */
  public void setRowidPreviousUser(String aRowidPreviousUser);

  /**
   * Returns the value of the due date column.
   *
   * @return The due date.
   */
  public Timestamp getDueDate();

  /**
   * Sets the value of the due date column.
   *
   * @param aDueDate The due date.
   */
  public void setDueDate(Timestamp aDueDate);

  /**
   * Returns the value of the priority column.
   *
   * @return The priority.
   */
  public Integer getPriority();

  /**
   * Sets the value of the priority column.
   *
   * @param aPriority The priority.
   */
  public void setPriority(Integer aPriority);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Sets the value of the create date column.
   *
   * @param aCreateDate The create date.
   */
  public void setCreateDate(Timestamp aCreateDate);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param aCreator The creator.
   */
  public void setCreator(String aCreator);

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Sets the value of the updated by column.
   *
   * @param aUpdatedBy The updated by.
   */
  public void setUpdatedBy(String aUpdatedBy);

  /**
   * Returns the value of the status column.
   *
   * @return The status.
   */
  public String getStatus();

  /**
   * Sets the value of the status column.
   *
   * @param aStatus The status.
   */
  public void setStatus(String aStatus);

  /**
   * Returns the value of the title column.
   *
   * @return The title.
   */
  public String getTitle();

  /**
   * Sets the value of the title column.
   *
   * @param aTitle The title.
   */
  public void setTitle(String aTitle);

  /**
   * Returns the value of the row ID previous task column.
   *
   * @return The row ID previous task.
   */
  public String getRowidPreviousTask();

  /**
   * Sets the value of the row ID previous task column.
   *
   * @param aRowidPreviousTask The row ID previous task.
   */
  public void setRowidPreviousTask(String aRowidPreviousTask);

  /**
   * Returns the value of the row ID workflow process column.
   *
   * @return The row ID workflow process.
   */
  public String getRowidWorkflowProcess();

  /**
   * Sets the value of the row ID workflow process column.
   *
   * @param aRowidWorkflowProcess The row ID workflow process.
   */
  public void setRowidWorkflowProcess(String aRowidWorkflowProcess);
}
