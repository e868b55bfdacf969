package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmColumnPackage" that is equivalent to the
 * C_REPOS_HM_COL_PKG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmColumnPackageDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID hm package column.
   *
   * @return The row ID hm package.
   */
  public String getRowidHmPackage();

  /**
   * Sets the value of the row ID hm package column.
   *
   * @param value The row ID hm package.
   */
  public void setRowidHmPackage(String value);

  /**
   * Returns the value of the row ID column column.
   *
   * @return The row ID column.
   */
  public String getRowidColumn();

  /**
   * Sets the value of the row ID column column.
   *
   * @param value The row ID column.
   */
  public void setRowidColumn(String value);

  /**
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public Integer getSequence();

  /**
   * Sets the value of the sequence column.
   *
   * @param value The sequence.
   */
  public void setSequence(Integer value);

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
}
