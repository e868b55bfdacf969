package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "DatabaseType".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposDatabaseTypeDataObject extends DataObject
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
   * Returns the value of the maximum object name length column.
   *
   * @return The maximum object name length.
   */
  public Integer getMaximumObjectNameLength();

  /**
   * Sets the value of the maximum object name length column.
   *
   * @param value The maximum object name length.
   */
  public void setMaximumObjectNameLength(Integer value);

  /**
   * Returns the value of the class name column.
   *
   * @return The class name.
   */
  public String getClassName();

  /**
   * Sets the value of the class name column.
   *
   * @param value The class name.
   */
  public void setClassName(String value);
}
