package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "UserMergeAssignments" that is equivalent to the
 * C_REPOS_USER_MERGE_ASSIGNMENTS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposUserMergeAssignmentsDataObject extends DataObject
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
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param newRowId The row ID.
   */
  public void setRowId(String newRowId);

  /**
   * Returns the value of the user row ID column.
   *
   * @return The user row ID.
   */
  public String getUserRowId();

  /**
   * Sets the value of the user row ID column.
   *
   * @param newUserRowId The user row ID.
   */
  public void setUserRowId(String newUserRowId);

  /**
   * Returns the value of the object row ID column.
   *
   * @return The object row ID.
   */
  public String getObjectRowId();

  /**
   * Sets the value of the object row ID column.
   *
   * @param newObjectRowId The object row ID.
   */
  public void setObjectRowId(String newObjectRowId);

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
   * @param newCreator The creator.
   */
  public void setCreator(String newCreator);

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
