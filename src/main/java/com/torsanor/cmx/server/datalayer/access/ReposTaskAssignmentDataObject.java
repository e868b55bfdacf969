package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "TaskAssignment" that is equivalent to the
 * C_REPOS_TASK_ASSIGNMENT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposTaskAssignmentDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowId(String value);

  /**
   * Returns the value of the interaction id column.
   *
   * @return The interaction id.
   */
  public Long getInteractionId();

  /**
   * Sets the value of the interaction id column.
   *
   * @param value The interaction id.
   */
  public void setInteractionId(Long value);

  /**
   * Returns the value of the row ID user column.
   *
   * @return The row ID user.
   */
  public String getRowidUser();

  /**
   * Sets the value of the row ID user column.
   *
   * @param value The row ID user.
   */
  public void setRowidUser(String value);

  /**
   * Returns the value of the row ID subject area column.
   *
   * @return The row ID subject area.
   */
  public String getRowidSubjectArea();

  /**
   * Sets the value of the row ID subject area column.
   *
   * @param value The row ID subject area.
   */
  public void setRowidSubjectArea(String value);

  /**
   * Returns the value of the task type column.
   *
   * @return The task type.
   */
  public String getTaskType();

  /**
   * Sets the value of the task type column.
   *
   * @param value The task type.
   */
  public void setTaskType(String value);

  /**
   * Returns the value of the comment column.
   *
   * @return The comment.
   */
  public String getComment();

  /**
   * Sets the value of the comment column.
   *
   * @param value The comment.
   */
  public void setComment(String value);

  /**
   * Returns the value of the row ID previous user column.
   *
   * @return The row ID previous user.
   */
  public String getRowidPreviousUser();

  /**
   * Sets the value of the row ID previous user column.
   *
   * @param value The row ID previous user.
   */
  public void setRowidPreviousUser(String value);

  /**
   * Returns the value of the due date column.
   *
   * @return The due date.
   */
  public Timestamp getDueDate();

  /**
   * Sets the value of the due date column.
   *
   * @param value The due date.
   */
  public void setDueDate(Timestamp value);

  /**
   * Returns the value of the priority column.
   *
   * @return The priority.
   */
  public Integer getPriority();

  /**
   * Sets the value of the priority column.
   *
   * @param value The priority.
   */
  public void setPriority(Integer value);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Sets the value of the create date column.
   *
   * @param value The create date.
   */
  public void setCreateDate(Timestamp value);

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
   * @param value The creator.
   */
  public void setCreator(String value);

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Sets the value of the updated by column.
   *
   * @param value The updated by.
   */
  public void setUpdatedBy(String value);

  /**
   * Returns the value of the status column.
   *
   * @return The status.
   */
  public String getStatus();

  /**
   * Sets the value of the status column.
   *
   * @param value The status.
   */
  public void setStatus(String value);

  /**
   * Returns the value of the title column.
   *
   * @return The title.
   */
  public String getTitle();

  /**
   * Sets the value of the title column.
   *
   * @param value The title.
   */
  public void setTitle(String value);

  /**
   * Returns the value of the row ID previous task column.
   *
   * @return The row ID previous task.
   */
  public String getRowidPreviousTask();

  /**
   * Sets the value of the row ID previous task column.
   *
   * @param value The row ID previous task.
   */
  public void setRowidPreviousTask(String value);

  /**
   * Returns the value of the row ID workflow process column.
   *
   * @return The row ID workflow process.
   */
  public String getRowidWorkflowProcess();

  /**
   * Sets the value of the row ID workflow process column.
   *
   * @param value The row ID workflow process.
   */
  public void setRowidWorkflowProcess(String value);
}
