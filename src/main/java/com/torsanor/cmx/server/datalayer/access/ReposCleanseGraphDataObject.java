package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseGraph" that is equivalent to the
 * C_REPOS_CL_GRAPH table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseGraphDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param value The primary key.
   */
  public void setPrimaryKey(String value);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowid(String value);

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
   * Returns the value of the input display x column.
   *
   * @return The input display x.
   */
  public Integer getInputDisplayX();

  /**
   * Sets the value of the input display x column.
   *
   * @param value The input display x.
   */
  public void setInputDisplayX(Integer value);

  /**
   * Returns the value of the input display y column.
   *
   * @return The input display y.
   */
  public Integer getInputDisplayY();

  /**
   * Sets the value of the input display y column.
   *
   * @param value The input display y.
   */
  public void setInputDisplayY(Integer value);

  /**
   * Returns the value of the output display x column.
   *
   * @return The output display x.
   */
  public Integer getOutputDisplayX();

  /**
   * Sets the value of the output display x column.
   *
   * @param value The output display x.
   */
  public void setOutputDisplayX(Integer value);

  /**
   * Returns the value of the output display y column.
   *
   * @return The output display y.
   */
  public Integer getOutputDisplayY();

  /**
   * Sets the value of the output display y column.
   *
   * @param value The output display y.
   */
  public void setOutputDisplayY(Integer value);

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
