package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmHierarchy".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposHmHierarchyDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param aNewPrimaryKey The primary key.
   */
  public void setPrimaryKey(String aNewPrimaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param aNewData The row ID.
   */
  public void setRowid(String aNewData);

  /**
   * Returns the value of the code column.
   *
   * @return The code.
   */
  public String getCode();

  /**
   * Sets the value of the code column.
   *
   * @param aNewData The code.
   */
  public void setCode(String aNewData);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param aNewData The display name.
   */
  public void setDisplayName(String aNewData);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param aNewData The description.
   */
  public void setDescription(String aNewData);

  /**
   * Returns the value of the row ID rel table column.
   *
   * @return The row ID rel table.
   */
  public String getRowidRelTable();

  /**
   * Sets the value of the row ID rel table column.
   *
   * @param aNewData The row ID rel table.
   */
  public void setRowidRelTable(String aNewData);

  /**
   * Returns the value of the status code column.
   *
   * @return The status code.
   */
  public String getStatusCode();

  /**
   * Sets the value of the status code column.
   *
   * @param aNewData The status code.
   */
  public void setStatusCode(String aNewData);

  /**
   * Returns the value of the active indicator column.
   *
   * @return The active indicator.
   */
  public Boolean getActiveIndicator();

  /**
   * Sets the value of the active indicator column.
   *
   * @param aNewData The active indicator.
   */
  public void setActiveIndicator(Boolean aNewData);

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
   * @param aNewData The creator.
   */
  public void setCreator(String aNewData);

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
