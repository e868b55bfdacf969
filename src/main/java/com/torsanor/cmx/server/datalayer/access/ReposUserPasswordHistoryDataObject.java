package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "UserPasswordHistory" that is equivalent to the
 * C_REPOS_USER_PASS_HIST table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposUserPasswordHistoryDataObject extends DataObject
{
  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Returns the value of the password column.
   *
   * @return The password.
   */
  public String getPassword();

  /**
   * Sets the value of the password column.
   *
   * @param newValue The password.
   */
  public void setPassword(String newValue);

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
   * @param newValue The creator.
   */
  public void setCreator(String newValue);

  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);
}
