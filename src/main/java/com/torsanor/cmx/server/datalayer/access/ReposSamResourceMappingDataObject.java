package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamResourceMapping" that is equivalent to the
 * C_REPOS_SAM_RESOURCE_MAPPING table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamResourceMappingDataObject extends DataObject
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
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param inValue The row ID.
   */
  public void setRowid(String inValue);

  /**
   * Returns the value of the row ID table column.
   *
   * @return The row ID table.
   */
  public String getRowidTable();

  /**
   * Sets the value of the row ID table column.
   *
   * @param inValue The row ID table.
   */
  public void setRowidTable(String inValue);

  /**
   * Returns the value of the row ID column column.
   *
   * @return The row ID column.
   */
  public String getRowidColumn();

  /**
   * Sets the value of the row ID column column.
   *
   * @param inValue The row ID column.
   */
  public void setRowidColumn(String inValue);

  /**
   * Returns the value of the row ID cl function column.
   *
   * @return The row ID cl function.
   */
  public String getRowidClFunction();

  /**
   * Sets the value of the row ID cl function column.
   *
   * @param inValue The row ID cl function.
   */
  public void setRowidClFunction(String inValue);

  /**
   * Returns the value of the row ID hm profile column.
   *
   * @return The row ID hm profile.
   */
  public String getRowidHmProfile();

  /**
   * Sets the value of the row ID hm profile column.
   *
   * @param inValue The row ID hm profile.
   */
  public void setRowidHmProfile(String inValue);

  /**
   * Returns the value of the row ID match set column.
   *
   * @return The row ID match set.
   */
  public String getRowidMatchSet();

  /**
   * Sets the value of the row ID match set column.
   *
   * @param inValue The row ID match set.
   */
  public void setRowidMatchSet(String inValue);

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
