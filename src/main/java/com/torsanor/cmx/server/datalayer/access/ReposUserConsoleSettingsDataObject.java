package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "UserConsoleSettings" that is equivalent to the
 * C_REPOS_USER_CONSOLE_SETTINGS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposUserConsoleSettingsDataObject extends DataObject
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
   * @param inValue The row ID.
   */
  public void setRowId(String inValue);

  /**
   * Returns the value of the console settings type row ID column.
   *
   * @return The console settings type row ID.
   */
  public String getConsoleSettingsTypeRowId();

  /**
   * Sets the value of the console settings type row ID column.
   *
   * @param inValue The console settings type row ID.
   */
  public void setConsoleSettingsTypeRowId(String inValue);

  /**
   * Returns the value of the console type row ID column.
   *
   * @return The console type row ID.
   */
  public String getConsoleTypeRowId();

  /**
   * Sets the value of the console type row ID column.
   *
   * @param inValue The console type row ID.
   */
  public void setConsoleTypeRowId(String inValue);

  /**
   * Returns the value of the tool row ID column.
   *
   * @return The tool row ID.
   */
  public String getToolRowId();

  /**
   * Sets the value of the tool row ID column.
   *
   * @param inValue The tool row ID.
   */
  public void setToolRowId(String inValue);

  /**
   * Returns the value of the setting values column.
   *
   * @return The setting values.
   */
  public String getSettingValues();

  /**
   * Sets the value of the setting values column.
   *
   * @param inValue The setting values.
   */
  public void setSettingValues(String inValue);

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
