package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MetChangeExecution" that is equivalent to the
 * C_REPOS_MET_CHANGE_EXEC table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMetChangeExecutionDataObject extends DataObject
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
   * Returns the value of the duration column.
   *
   * @return The duration.
   */
  public Integer getDuration();

  /**
   * Sets the value of the duration column.
   *
   * @param value The duration.
   */
  public void setDuration(Integer value);

  /**
   * Returns the value of the execution status code column.
   *
   * @return The execution status code.
   */
  public Integer getExecutionStatusCode();

  /**
   * Sets the value of the execution status code column.
   *
   * @param value The execution status code.
   */
  public void setExecutionStatusCode(Integer value);

  /**
   * Returns the value of the error description column.
   *
   * @return The error description.
   */
  public String getErrorDescription();

  /**
   * Sets the value of the error description column.
   *
   * @param value The error description.
   */
  public void setErrorDescription(String value);

  /**
   * Returns the value of the rollback strategy column.
   *
   * @return The rollback strategy.
   */
  public Integer getRollbackStrategy();

  /**
   * Sets the value of the rollback strategy column.
   *
   * @param value The rollback strategy.
   */
  public void setRollbackStrategy(Integer value);
}
