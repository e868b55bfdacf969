package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmBoClass".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposHmBoClassDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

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
   * Returns the value of the code column.
   *
   * @return The code.
   */
  public String getCode();

  /**
   * Sets the value of the code column.
   *
   * @param pValue The code.
   */
  public void setCode(String pValue);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param pValue The display name.
   */
  public void setDisplayName(String pValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param pValue The description.
   */
  public void setDescription(String pValue);

  /**
   * Returns the value of the settings column.
   *
   * @return The settings.
   */
  public String getSettings();

  /**
   * Sets the value of the settings column.
   *
   * @param pValue The settings.
   */
  public void setSettings(String pValue);

  /**
   * Returns the value of the active indicator column.
   *
   * @return The active indicator.
   */
  public Boolean getActiveIndicator();

  /**
   * Sets the value of the active indicator column.
   *
   * @param pValue The active indicator.
   */
  public void setActiveIndicator(Boolean pValue);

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
