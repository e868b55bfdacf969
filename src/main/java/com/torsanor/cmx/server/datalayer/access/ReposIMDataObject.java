package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "IM".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposIMDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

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
   * Returns the value of the id column.
   *
   * @return The id.
   */
  public String getID();

  /**
   * Returns the value of the object name column.
   *
   * @return The object name.
   */
  public String getObjectName();

  /**
   * Returns the value of the object scope column.
   *
   * @return The object scope.
   */
  public String getObjectScope();

  /**
   * Returns the value of the object type column.
   *
   * @return The object type.
   */
  public String getObjectType();

  /**
   * Returns the value of the im project id column.
   *
   * @return The im project id.
   */
  public Integer getImProjectID();
}
