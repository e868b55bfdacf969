package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseColumnMapping" that is equivalent to the
 * C_REPOS_CL_COL_PARAM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseColumnMappingDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the map row ID column.
   *
   * @return The map row ID.
   */
  public String getMapRowid();

  /**
   * Sets the value of the map row ID column.
   *
   * @param inValue The map row ID.
   */
  public void setMapRowid(String inValue);

  /**
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowid();

  /**
   * Sets the value of the column row ID column.
   *
   * @param inValue The column row ID.
   */
  public void setColumnRowid(String inValue);

  /**
   * Returns the value of the parameter row ID column.
   *
   * @return The parameter row ID.
   */
  public String getParameterRowid();

  /**
   * Sets the value of the parameter row ID column.
   *
   * @param inValue The parameter row ID.
   */
  public void setParameterRowid(String inValue);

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
   * @param inValue The creator.
   */
  public void setCreator(String inValue);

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
