package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamRolePrivs" that is equivalent to the
 * C_REPOS_SAM_ROLE_PRIVS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamRolePrivsDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param var The row ID.
   */
  public void setRowId(String var);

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

  /**
   * Returns the value of the sam resource row ID column.
   *
   * @return The sam resource row ID.
   */
  public String getSamResourceRowId();

  /**
   * Sets the value of the sam resource row ID column.
   *
   * @param var The sam resource row ID.
   */
  public void setSamResourceRowId(String var);

  /**
   * Returns the value of the privilege create ind column.
   *
   * @return The privilege create ind.
   */
  public Boolean getPrivilegeCreateInd();

  /**
   * Sets the value of the privilege create ind column.
   *
   * @param var The privilege create ind.
   */
  public void setPrivilegeCreateInd(Boolean var);

  /**
   * Returns the value of the privilege read ind column.
   *
   * @return The privilege read ind.
   */
  public Boolean getPrivilegeReadInd();

  /**
   * Sets the value of the privilege read ind column.
   *
   * @param var The privilege read ind.
   */
  public void setPrivilegeReadInd(Boolean var);

  /**
   * Returns the value of the privilege update ind column.
   *
   * @return The privilege update ind.
   */
  public Boolean getPrivilegeUpdateInd();

  /**
   * Sets the value of the privilege update ind column.
   *
   * @param var The privilege update ind.
   */
  public void setPrivilegeUpdateInd(Boolean var);

  /**
   * Returns the value of the privilege merge ind column.
   *
   * @return The privilege merge ind.
   */
  public Boolean getPrivilegeMergeInd();

  /**
   * Sets the value of the privilege merge ind column.
   *
   * @param var The privilege merge ind.
   */
  public void setPrivilegeMergeInd(Boolean var);

  /**
   * Returns the value of the privilege delete ind column.
   *
   * @return The privilege delete ind.
   */
  public Boolean getPrivilegeDeleteInd();

  /**
   * Sets the value of the privilege delete ind column.
   *
   * @param var The privilege delete ind.
   */
  public void setPrivilegeDeleteInd(Boolean var);

  /**
   * Returns the value of the privilege design ind column.
   *
   * @return The privilege design ind.
   */
  public Boolean getPrivilegeDesignInd();

  /**
   * Sets the value of the privilege design ind column.
   *
   * @param var The privilege design ind.
   */
  public void setPrivilegeDesignInd(Boolean var);

  /**
   * Returns the value of the privilege execute ind column.
   *
   * @return The privilege execute ind.
   */
  public Boolean getPrivilegeExecuteInd();

  /**
   * Sets the value of the privilege execute ind column.
   *
   * @param var The privilege execute ind.
   */
  public void setPrivilegeExecuteInd(Boolean var);
}
