package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmNode" that is equivalent to the
 * C_REPOS_HM_NODE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmNodeDataObject extends DataObject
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
   * Returns the value of the row ID node object column.
   *
   * @return The row ID node object.
   */
  public String getRowidNodeObject();

  /**
   * Sets the value of the row ID node object column.
   *
   * @param inValue The row ID node object.
   */
  public void setRowidNodeObject(String inValue);

  /**
   * Returns the value of the row ID node type column.
   *
   * @return The row ID node type.
   */
  public String getRowidNodeType();

  /**
   * Sets the value of the row ID node type column.
   *
   * @param inValue The row ID node type.
   */
  public void setRowidNodeType(String inValue);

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
   * @param inValue The creator.
   */
  public void setCreator(String inValue);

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
