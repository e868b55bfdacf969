package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "UserInDatabase" that is equivalent to the
 * C_REPOS_USER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposUserInDatabaseDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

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
   * @param newValue The creator.
   */
  public void setCreator(String newValue);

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
   * Returns the value of the user name column.
   *
   * @return The user name.
   */
  public String getUserName();

  /**
   * Sets the value of the user name column.
   *
   * @param newValue The user name.
   */
  public void setUserName(String newValue);

  /**
   * Returns the value of the group indicator column.
   *
   * @return The group indicator.
   */
  public Integer getGroupIndicator();

  /**
   * Sets the value of the group indicator column.
   *
   * @param newValue The group indicator.
   */
  public void setGroupIndicator(Integer newValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param newValue The description.
   */
  public void setDescription(String newValue);

  /**
   * Returns the value of the full name column.
   *
   * @return The full name.
   */
  public String getFullName();

  /**
   * Sets the value of the full name column.
   *
   * @param newValue The full name.
   */
  public void setFullName(String newValue);

  /**
   * Returns the value of the admin indicator column.
   *
   * @return The admin indicator.
   */
  public Integer getAdminIndicator();

  /**
   * Sets the value of the admin indicator column.
   *
   * @param newValue The admin indicator.
   */
  public void setAdminIndicator(Integer newValue);
}
