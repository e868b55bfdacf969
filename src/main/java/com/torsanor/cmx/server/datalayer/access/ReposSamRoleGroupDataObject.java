package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamRoleGroup" that is equivalent to the
 * C_REPOS_SAM_ROLE_GROUP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamRoleGroupDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the sam role group row ID column.
   *
   * @return The sam role group row ID.
   */
  public String getSamRoleGroupRowId();

  /**
   * Sets the value of the sam role group row ID column.
   *
   * @param var The sam role group row ID.
   */
  public void setSamRoleGroupRowId(String var);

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
   * @param var The creator.
   */
  public void setCreator(String var);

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
   * @param var The sam role row ID.
   */
  public void setSamRoleRowId(String var);
}
