package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseCaseValue" that is equivalent to the
 * C_REPOS_CL_CASE_VALUE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseCaseValueDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

  /**
   * Returns the value of the function row ID column.
   *
   * @return The function row ID.
   */
  public String getFunctionRowid();

  /**
   * Sets the value of the function row ID column.
   *
   * @param value The function row ID.
   */
  public void setFunctionRowid(String value);

  /**
   * Returns the value of the case value column.
   *
   * @return The case value.
   */
  public String getCaseValue();

  /**
   * Sets the value of the case value column.
   *
   * @param value The case value.
   */
  public void setCaseValue(String value);

  /**
   * Returns the value of the graph row ID column.
   *
   * @return The graph row ID.
   */
  public String getGraphRowid();

  /**
   * Sets the value of the graph row ID column.
   *
   * @param value The graph row ID.
   */
  public void setGraphRowid(String value);

  /**
   * Returns the value of the default value indicator column.
   *
   * @return The default value indicator.
   */
  public Integer getDefaultValueIndicator();

  /**
   * Sets the value of the default value indicator column.
   *
   * @param value The default value indicator.
   */
  public void setDefaultValueIndicator(Integer value);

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
}
