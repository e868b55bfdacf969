package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamResourceGroup" that is equivalent to the
 * C_REPOS_SAM_RESOURCE_GROUP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamResourceGroupDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the sam resource group row ID column.
   *
   * @return The sam resource group row ID.
   */
  public String getSamResourceGroupRowId();

  /**
   * Sets the value of the sam resource group row ID column.
   *
   * @param value The sam resource group row ID.
   */
  public void setSamResourceGroupRowId(String value);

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
   * Returns the value of the sam resource row ID column.
   *
   * @return The sam resource row ID.
   */
  public String getSamResourceRowId();

  /**
   * Sets the value of the sam resource row ID column.
   *
   * @param value The sam resource row ID.
   */
  public void setSamResourceRowId(String value);
}
