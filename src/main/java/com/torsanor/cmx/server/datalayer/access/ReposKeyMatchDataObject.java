package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "KeyMatch" that is equivalent to the
 * C_REPOS_KEY_MATCH table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposKeyMatchDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the table row ID column.
   *
   * @return The table row ID.
   */
  public String getTableRowId();

  /**
   * Sets the value of the table row ID column.
   *
   * @param value The table row ID.
   */
  public void setTableRowId(String value);

  /**
   * Returns the value of the system one row ID column.
   *
   * @return The system one row ID.
   */
  public String getSystemOneRowId();

  /**
   * Sets the value of the system one row ID column.
   *
   * @param value The system one row ID.
   */
  public void setSystemOneRowId(String value);

  /**
   * Returns the value of the system two row ID column.
   *
   * @return The system two row ID.
   */
  public String getSystemTwoRowId();

  /**
   * Sets the value of the system two row ID column.
   *
   * @param value The system two row ID.
   */
  public void setSystemTwoRowId(String value);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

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
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Returns the value of the auto merge indicator column.
   *
   * @return The auto merge indicator.
   */
  public Integer getAutoMergeIndicator();

  /**
   * Sets the value of the auto merge indicator column.
   *
   * @param value The auto merge indicator.
   */
  public void setAutoMergeIndicator(Integer value);
}
