package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "DatabaseLink" that is equivalent to the
 * C_REPOS_DBLINK table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposDatabaseLinkDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the link row ID column.
   *
   * @return The link row ID.
   */
  public String getLinkRowId();

  /**
   * Sets the value of the link row ID column.
   *
   * @param value The link row ID.
   */
  public void setLinkRowId(String value);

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
   * Returns the value of the link name column.
   *
   * @return The link name.
   */
  public String getLinkName();

  /**
   * Sets the value of the link name column.
   *
   * @param value The link name.
   */
  public void setLinkName(String value);

  /**
   * Returns the value of the link description column.
   *
   * @return The link description.
   */
  public String getLinkDescription();

  /**
   * Sets the value of the link description column.
   *
   * @param value The link description.
   */
  public void setLinkDescription(String value);

  /**
   * Returns the value of the link type name column.
   *
   * @return The link type name.
   */
  public String getLinkTypeName();

  /**
   * Sets the value of the link type name column.
   *
   * @param value The link type name.
   */
  public void setLinkTypeName(String value);
}
