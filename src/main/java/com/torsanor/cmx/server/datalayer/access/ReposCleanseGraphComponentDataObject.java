package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseGraphComponent" that is equivalent to the
 * C_REPOS_CL_GRAPH_COMPONENT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseGraphComponentDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param newKey The primary key.
   */
  public void setPrimaryKey(String newKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param pValue The row ID.
   */
  public void setRowid(String pValue);

  /**
   * Returns the value of the graph row ID column.
   *
   * @return The graph row ID.
   */
  public String getGraphRowid();

  /**
   * Sets the value of the graph row ID column.
   *
   * @param pValue The graph row ID.
   */
  public void setGraphRowid(String pValue);

  /**
   * Returns the value of the function row ID column.
   *
   * @return The function row ID.
   */
  public String getFunctionRowid();

  /**
   * Sets the value of the function row ID column.
   *
   * @param pValue The function row ID.
   */
  public void setFunctionRowid(String pValue);

  /**
   * Returns the value of the display x column.
   *
   * @return The display x.
   */
  public Integer getDisplayX();

  /**
   * Sets the value of the display x column.
   *
   * @param pValue The display x.
   */
  public void setDisplayX(Integer pValue);

  /**
   * Returns the value of the display y column.
   *
   * @return The display y.
   */
  public Integer getDisplayY();

  /**
   * Sets the value of the display y column.
   *
   * @param pValue The display y.
   */
  public void setDisplayY(Integer pValue);

  /**
   * Returns the value of the constant value column.
   *
   * @return The constant value.
   */
  public String getConstantValue();

  /**
   * Sets the value of the constant value column.
   *
   * @param pValue The constant value.
   */
  public void setConstantValue(String pValue);

  /**
   * Returns the value of the display state column.
   *
   * @return The display state.
   */
  public String getDisplayState();

  /**
   * Sets the value of the display state column.
   *
   * @param pValue The display state.
   */
  public void setDisplayState(String pValue);

  /**
   * Returns the value of the logging indicator column.
   *
   * @return The logging indicator.
   */
  public Integer getLoggingIndicator();

  /**
   * Sets the value of the logging indicator column.
   *
   * @param pValue The logging indicator.
   */
  public void setLoggingIndicator(Integer pValue);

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
   * @param pValue The creator.
   */
  public void setCreator(String pValue);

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
