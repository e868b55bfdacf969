package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmRelObjectFks" that is equivalent to the
 * C_REPOS_HM_REL_OBJECT_FKS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmRelObjectFksDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID relationship object column.
   *
   * @return The row ID relationship object.
   */
  public String getRowidRelationshipObject();

  /**
   * Sets the value of the row ID relationship object column.
   *
   * @param value The row ID relationship object.
   */
  public void setRowidRelationshipObject(String value);

  /**
   * Returns the value of the seq column.
   *
   * @return The seq.
   */
  public Integer getSeq();

  /**
   * Sets the value of the seq column.
   *
   * @param value The seq.
   */
  public void setSeq(Integer value);

  /**
   * Returns the value of the row ID table column.
   *
   * @return The row ID table.
   */
  public String getRowidTable();

  /**
   * Sets the value of the row ID table column.
   *
   * @param value The row ID table.
   */
  public void setRowidTable(String value);

  /**
   * Returns the value of the row ID key constraint column.
   *
   * @return The row ID key constraint.
   */
  public String getRowidKeyConstraint();

  /**
   * Sets the value of the row ID key constraint column.
   *
   * @param value The row ID key constraint.
   */
  public void setRowidKeyConstraint(String value);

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
