package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmSandbox" that is equivalent to the
 * C_REPOS_HM_SANDBOX table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmSandboxDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param newPrimaryKey The primary key.
   */
  public void setPrimaryKey(String newPrimaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param newDirtyValue The row ID.
   */
  public void setRowid(String newDirtyValue);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param newDirtyValue The name.
   */
  public void setName(String newDirtyValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param newDirtyValue The description.
   */
  public void setDescription(String newDirtyValue);

  /**
   * Returns the value of the status column.
   *
   * @return The status.
   */
  public String getStatus();

  /**
   * Sets the value of the status column.
   *
   * @param newDirtyValue The status.
   */
  public void setStatus(String newDirtyValue);

  /**
   * Returns the value of the promotable indicator column.
   *
   * @return The promotable indicator.
   */
  public Integer getPromotableIndicator();

  /**
   * Sets the value of the promotable indicator column.
   *
   * @param newDirtyValue The promotable indicator.
   */
  public void setPromotableIndicator(Integer newDirtyValue);

  /**
   * Returns the value of the row ID parent column.
   *
   * @return The row ID parent.
   */
  public String getRowidParent();

  /**
   * Sets the value of the row ID parent column.
   *
   * @param newDirtyValue The row ID parent.
   */
  public void setRowidParent(String newDirtyValue);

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
   * @param newDirtyValue The creator.
   */
  public void setCreator(String newDirtyValue);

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
