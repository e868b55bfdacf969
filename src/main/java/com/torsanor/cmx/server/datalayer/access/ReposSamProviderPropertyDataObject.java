package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SamProviderProperty" that is equivalent to the
 * C_REPOS_SAM_PROVIDER_PROP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSamProviderPropertyDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(java.lang.String primaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public java.lang.String getRowId();

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public java.lang.String getName();

  /**
   * Sets the value of the name column.
   *
   * @param value The name.
   */
  public void setName(java.lang.String value);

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
  public java.lang.String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param value The creator.
   */
  public void setCreator(java.lang.String value);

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
  public java.lang.String getUpdatedBy();

  /**
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public java.lang.String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param value The value.
   */
  public void setValue(java.lang.String value);
}
