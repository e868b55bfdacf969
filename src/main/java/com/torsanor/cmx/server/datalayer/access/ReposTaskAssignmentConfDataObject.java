package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "TaskAssignmentConf" that is equivalent to the
 * C_REPOS_TASK_ASSIGNMENT_CONF table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposTaskAssignmentConfDataObject extends DataObject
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
   * Returns the value of the row ID role column.
   *
   * @return The row ID role.
   */
  public String getRowidRole();

  /**
   * Sets the value of the row ID role column.
   *
   * @param value The row ID role.
   */
  public void setRowidRole(String value);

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
}
