package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "UserGroup" that is equivalent to the
 * C_REPOS_USER_GROUP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposUserGroupDataObject extends DataObject
{
  /**
   * Returns the value of the user row ID column.
   *
   * @return The user row ID.
   */
  public String getUserRowId();

  /**
   * Sets the value of the user row ID column.
   *
   * @param newVal The user row ID.
   */
  public void setUserRowId(String newVal);

  /**
   * Returns the value of the user group row ID column.
   *
   * @return The user group row ID.
   */
  public String getUserGroupRowId();

  /**
   * Sets the value of the user group row ID column.
   *
   * @param newVal The user group row ID.
   */
  public void setUserGroupRowId(String newVal);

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
   * @param newVal The creator.
   */
  public void setCreator(String newVal);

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
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param newVal The description.
   */
  public void setDescription(String newVal);

  /**
   * Sets the primary key.
   *
   * @param newPrimaryKey The primary key.
   */
  public void setPrimaryKey(String newPrimaryKey);
}
