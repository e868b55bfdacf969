package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SifOrsConfigClientBlob" that is equivalent to the
 * C_REPOS_SIF_ORS_CONFIG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSifOrsConfigClientBlobDataObject extends DataObject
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
  public String getRowId();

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
   * Returns the value of the client jar column.
   *
   * @return The client jar.
   */
  public byte[] getClientJar();

  /**
   * Sets the value of the client jar column.
   *
   * @param value The client jar.
   */
  public void setClientJar(byte[] value);

  /**
   * Returns the value of the generated object type column.
   *
   * @return The generated object type.
   */
  public String getGeneratedObjectType();

  /**
   * Sets the value of the generated object type column.
   *
   * @param value The generated object type.
   */
  public void setGeneratedObjectType(String value);
}
