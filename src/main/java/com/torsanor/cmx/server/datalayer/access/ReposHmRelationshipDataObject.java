package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmRelationship" that is equivalent to the
 * C_REPOS_HM_RELATIONSHIP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposHmRelationshipDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pk The primary key.
   */
  public void setPrimaryKey(String pk);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param Rowid The row ID.
   */
  public void setRowid(String Rowid);

  /**
   * Returns the value of the row ID relationship object column.
   *
   * @return The row ID relationship object.
   */
  public String getRowidRelationshipObject();

  /**
   * Sets the value of the row ID relationship object column.
   *
   * @param RowidRelationshipObject The row ID relationship object.
   */
  public void setRowidRelationshipObject(String RowidRelationshipObject);

  /**
   * Returns the value of the row ID hierarchy column.
   *
   * @return The row ID hierarchy.
   */
  public String getRowidHierarchy();

  /**
   * Sets the value of the row ID hierarchy column.
   *
   * @param RowidHierarchy The row ID hierarchy.
   */
  public void setRowidHierarchy(String RowidHierarchy);

  /**
   * Returns the value of the row ID rel type column.
   *
   * @return The row ID rel type.
   */
  public String getRowidRelType();

  /**
   * Sets the value of the row ID rel type column.
   *
   * @param RowidRelType The row ID rel type.
   */
  public void setRowidRelType(String RowidRelType);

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
   * @param Creator The creator.
   */
  public void setCreator(String Creator);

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
