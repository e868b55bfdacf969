package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmNodeObject" that is equivalent to the
 * C_REPOS_HM_NODE_OBJECT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmNodeObjectDataObject extends DataObject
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
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param inValue The row ID.
   */
  public void setRowid(String inValue);

  /**
   * Returns the value of the row ID table column.
   *
   * @return The row ID table.
   */
  public String getRowidTable();

  /**
   * Sets the value of the row ID table column.
   *
   * @param inValue The row ID table.
   */
  public void setRowidTable(String inValue);

  /**
   * Returns the value of the row ID key constraint column.
   *
   * @return The row ID key constraint.
   */
  public String getRowidKeyConstraint();

  /**
   * Sets the value of the row ID key constraint column.
   *
   * @param inValue The row ID key constraint.
   */
  public void setRowidKeyConstraint(String inValue);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public java.sql.Timestamp getCreateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param inValue The creator.
   */
  public void setCreator(String inValue);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();
}
