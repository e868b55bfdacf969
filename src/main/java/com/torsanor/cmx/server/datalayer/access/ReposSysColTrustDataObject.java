package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SysColTrust" that is equivalent to the
 * C_REPOS_SYS_COL_TRUST table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSysColTrustDataObject extends DataObject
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
   * Returns the value of the system row ID column.
   *
   * @return The system row ID.
   */
  public String getSystemRowId();

  /**
   * Sets the value of the system row ID column.
   *
   * @param value The system row ID.
   */
  public void setSystemRowId(String value);

  /**
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowId();

  /**
   * Sets the value of the column row ID column.
   *
   * @param value The column row ID.
   */
  public void setColumnRowId(String value);

  /**
   * Returns the value of the trust column.
   *
   * @return The trust.
   */
  public Integer getTrust();

  /**
   * Sets the value of the trust column.
   *
   * @param value The trust.
   */
  public void setTrust(Integer value);

  /**
   * Returns the value of the maximum time units column.
   *
   * @return The maximum time units.
   */
  public Integer getMaximumTimeUnits();

  /**
   * Sets the value of the maximum time units column.
   *
   * @param value The maximum time units.
   */
  public void setMaximumTimeUnits(Integer value);

  /**
   * Returns the value of the time unit column.
   *
   * @return The time unit.
   */
  public String getTimeUnit();

  /**
   * Sets the value of the time unit column.
   *
   * @param value The time unit.
   */
  public void setTimeUnit(String value);

  /**
   * Returns the value of the graph type column.
   *
   * @return The graph type.
   */
  public Integer getGraphType();

  /**
   * Sets the value of the graph type column.
   *
   * @param value The graph type.
   */
  public void setGraphType(Integer value);

  /**
   * Returns the value of the minimum trust column.
   *
   * @return The minimum trust.
   */
  public Integer getMinimumTrust();

  /**
   * Sets the value of the minimum trust column.
   *
   * @param value The minimum trust.
   */
  public void setMinimumTrust(Integer value);
}
