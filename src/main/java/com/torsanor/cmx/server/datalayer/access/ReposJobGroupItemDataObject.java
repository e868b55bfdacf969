package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "JobGroupItem" that is equivalent to the
 * C_REPOS_JOB_GROUP_ITEMS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposJobGroupItemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param newKey The primary key.
   */
  public void setPrimaryKey(String newKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param data The row ID.
   */
  public void setRowid(String data);

  /**
   * Returns the value of the row ID job group column.
   *
   * @return The row ID job group.
   */
  public String getRowidJobGroup();

  /**
   * Sets the value of the row ID job group column.
   *
   * @param data The row ID job group.
   */
  public void setRowidJobGroup(String data);

  /**
   * Returns the value of the level column.
   *
   * @return The level.
   */
  public Integer getLevel();

  /**
   * Sets the value of the level column.
   *
   * @param data The level.
   */
  public void setLevel(Integer data);

  /**
   * Returns the value of the row ID table object column.
   *
   * @return The row ID table object.
   */
  public String getRowidTableObject();

  /**
   * Sets the value of the row ID table object column.
   *
   * @param data The row ID table object.
   */
  public void setRowidTableObject(String data);

  /**
   * Returns the value of the exec param column.
   *
   * @return The exec param.
   */
  public String getExecParam();

  /**
   * Sets the value of the exec param column.
   *
   * @param data The exec param.
   */
  public void setExecParam(String data);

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
   * @param data The creator.
   */
  public void setCreator(String data);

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
