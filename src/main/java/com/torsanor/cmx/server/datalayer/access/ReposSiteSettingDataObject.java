package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SiteSetting" that is equivalent to the
 * C_REPOS_SITE_SETTING table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSiteSettingDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the setting code column.
   *
   * @return The setting code.
   */
  public String getSettingCode();

  /**
   * Sets the value of the setting code column.
   *
   * @param value The setting code.
   */
  public void setSettingCode(String value);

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
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param value The value.
   */
  public void setValue(String value);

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
}
