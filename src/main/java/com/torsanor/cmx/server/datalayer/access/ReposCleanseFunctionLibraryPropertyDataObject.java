package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseFunctionLibraryProperty" that is equivalent to the
 * C_REPOS_CL_FUNCTION_LIB_PROP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseFunctionLibraryPropertyDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the library row ID column.
   *
   * @return The library row ID.
   */
  public String getLibraryRowid();

  /**
   * Sets the value of the library row ID column.
   *
   * @param inValue The library row ID.
   */
  public void setLibraryRowid(String inValue);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param inValue The name.
   */
  public void setName(String inValue);

  /**
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param inValue The value.
   */
  public void setValue(String inValue);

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
