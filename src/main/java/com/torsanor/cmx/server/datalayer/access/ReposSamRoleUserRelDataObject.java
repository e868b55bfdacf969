package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamRoleUserRel" that is equivalent to the
 * C_REPOS_SAM_ROLE_USER_REL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamRoleUserRelDataObject extends DataObject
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
   * @param value The row ID.
   */
  public void setRowId(String value);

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
   * Returns the value of the sam role row ID column.
   *
   * @return The sam role row ID.
   */
  public String getSamRoleRowId();

  /**
   * Sets the value of the sam role row ID column.
   *
   * @param value The sam role row ID.
   */
  public void setSamRoleRowId(String value);

  /**
   * Returns the value of the user row ID column.
   *
   * @return The user row ID.
   */
  public String getUserRowId();

  /**
   * Sets the value of the user row ID column.
   *
   * @param value The user row ID.
   */
  public void setUserRowId(String value);
}
