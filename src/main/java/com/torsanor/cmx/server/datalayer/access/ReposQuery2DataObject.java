package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Query2" that is equivalent to the
 * C_REPOS_QUERY table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposQuery2DataObject extends DataObject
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
   * Returns the value of the query group row ID column.
   *
   * @return The query group row ID.
   */
  public String getQueryGroupRowId();

  /**
   * Sets the value of the query group row ID column.
   *
   * @param value The query group row ID.
   */
  public void setQueryGroupRowId(String value);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param value The name.
   */
  public void setName(String value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param value The description.
   */
  public void setDescription(String value);

  /**
   * Returns the value of the diagram state column.
   *
   * @return The diagram state.
   */
  public String getDiagramState();

  /**
   * Sets the value of the diagram state column.
   *
   * @param value The diagram state.
   */
  public void setDiagramState(String value);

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
   * Returns the value of the primary table row ID column.
   *
   * @return The primary table row ID.
   */
  public String getPrimaryTableRowId();

  /**
   * Sets the value of the primary table row ID column.
   *
   * @param value The primary table row ID.
   */
  public void setPrimaryTableRowId(String value);

  /**
   * Returns the value of the system indicator column.
   *
   * @return The system indicator.
   */
  public Integer getSystemIndicator();

  /**
   * Sets the value of the system indicator column.
   *
   * @param value The system indicator.
   */
  public void setSystemIndicator(Integer value);

  /**
   * Returns the value of the custom indicator column.
   *
   * @return The custom indicator.
   */
  public Boolean getCustomIndicator();

  /**
   * Sets the value of the custom indicator column.
   *
   * @param value The custom indicator.
   */
  public void setCustomIndicator(Boolean value);
}
