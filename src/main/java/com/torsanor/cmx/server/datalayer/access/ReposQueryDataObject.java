package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Query" that is equivalent to the
 * C_REPOS_QUERY table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposQueryDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param in_primaryKey The primary key.
   */
  public void setPrimaryKey(String in_primaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param in_value The row ID.
   */
  public void setRowId(String in_value);

  /**
   * Returns the value of the query group row ID column.
   *
   * @return The query group row ID.
   */
  public String getQueryGroupRowId();

  /**
   * Sets the value of the query group row ID column.
   *
   * @param in_value The query group row ID.
   */
  public void setQueryGroupRowId(String in_value);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param in_value The name.
   */
  public void setName(String in_value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param in_value The description.
   */
  public void setDescription(String in_value);

  /**
   * Returns the value of the diagram state column.
   *
   * @return The diagram state.
   */
  public String getDiagramState();

  /**
   * Sets the value of the diagram state column.
   *
   * @param in_value The diagram state.
   */
  public void setDiagramState(String in_value);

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
   * @param in_value The creator.
   */
  public void setCreator(String in_value);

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
   * @param in_value The primary table row ID.
   */
  public void setPrimaryTableRowId(String in_value);

  /**
   * Returns the value of the system indicator column.
   *
   * @return The system indicator.
   */
  public Integer getSystemIndicator();

  /**
   * Sets the value of the system indicator column.
   *
   * @param in_value The system indicator.
   */
  public void setSystemIndicator(Integer in_value);

  /**
   * Returns the value of the custom indicator column.
   *
   * @return The custom indicator.
   */
  public Boolean getCustomIndicator();

  /**
   * Sets the value of the custom indicator column.
   *
   * @param in_value The custom indicator.
   */
  public void setCustomIndicator(Boolean in_value);

  /**
   * Returns the value of the sql detail column.
   *
   * @return The sql detail.
   */
  public String getSqlDetail();

  /**
   * Sets the value of the sql detail column.
   *
   * @param in_value The sql detail.
   */
  public void setSqlDetail(String in_value);

  /**
   * Returns the value of the sql seq column.
   *
   * @return The sql seq.
   */
  public Integer getSqlSeq();

  /**
   * Sets the value of the sql seq column.
   *
   * @param in_value The sql seq.
   */
  public void setSqlSeq(Integer in_value);
}
