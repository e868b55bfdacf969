package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamResource" that is equivalent to the
 * C_REPOS_SAM_RESOURCE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamResourceDataObject extends DataObject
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
   * @param val The row ID.
   */
  public void setRowId(String val);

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
   * @param val The creator.
   */
  public void setCreator(String val);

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
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param val The name.
   */
  public void setName(String val);

  /**
   * Returns the value of the type column.
   *
   * @return The type.
   */
  public String getType();

  /**
   * Sets the value of the type column.
   *
   * @param val The type.
   */
  public void setType(String val);

  /**
   * Returns the value of the uid column.
   *
   * @return The uid.
   */
  public String getUid();

  /**
   * Sets the value of the uid column.
   *
   * @param val The uid.
   */
  public void setUid(String val);

  /**
   * Returns the value of the status column.
   *
   * @return The status.
   */
  public String getStatus();

  /**
   * Sets the value of the status column.
   *
   * @param val The status.
   */
  public void setStatus(String val);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param val The display name.
   */
  public void setDisplayName(String val);

  /**
   * Returns the value of the group ind column.
   *
   * @return The group ind.
   */
  public Boolean getGroupInd();

  /**
   * Sets the value of the group ind column.
   *
   * @param val The group ind.
   */
  public void setGroupInd(Boolean val);

  /**
   * Returns the value of the row ID resource mapping column.
   *
   * @return The row ID resource mapping.
   */
  public String getRowidResourceMapping();

  /**
   * Sets the value of the row ID resource mapping column.
   *
   * @param val The row ID resource mapping.
   */
  public void setRowidResourceMapping(String val);
}
