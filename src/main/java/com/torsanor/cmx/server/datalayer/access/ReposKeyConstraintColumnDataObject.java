package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "KeyConstraintColumn" that is equivalent to the
 * C_REPOS_KEY_CONSTRAINT_COL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposKeyConstraintColumnDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param id The primary key.
   */
  public void setPrimaryKey(String id);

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
   * Returns the value of the column sequence column.
   *
   * @return The column sequence.
   */
  public Integer getColumnSequence();

  /**
   * Sets the value of the column sequence column.
   *
   * @param value The column sequence.
   */
  public void setColumnSequence(Integer value);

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
   * Returns the value of the constraint column row ID column.
   *
   * @return The constraint column row ID.
   */
  public String getConstraintColumnRowId();

  /**
   * Sets the value of the constraint column row ID column.
   *
   * @param value The constraint column row ID.
   */
  public void setConstraintColumnRowId(String value);

  /**
   * Returns the value of the parent column row ID column.
   *
   * @return The parent column row ID.
   */
  public String getParentColumnRowId();

  /**
   * Sets the value of the parent column row ID column.
   *
   * @param value The parent column row ID.
   */
  public void setParentColumnRowId(String value);
}
