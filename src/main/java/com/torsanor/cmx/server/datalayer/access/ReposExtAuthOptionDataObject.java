package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ExtAuthOption" that is equivalent to the
 * C_REPOS_EXT_AUTH_OPTION table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposExtAuthOptionDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param aKey The primary key.
   */
  public void setPrimaryKey(String aKey);

  /**
   * Returns the value of the ext auth row ID column.
   *
   * @return The ext auth row ID.
   */
  public String getExtAuthRowid();

  /**
   * Sets the value of the ext auth row ID column.
   *
   * @param p_ExtAuthRowid The ext auth row ID.
   */
  public void setExtAuthRowid(String p_ExtAuthRowid);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param p_Name The name.
   */
  public void setName(String p_Name);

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
   * @param p_Creator The creator.
   */
  public void setCreator(String p_Creator);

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
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param p_Value The value.
   */
  public void setValue(String p_Value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param p_Description The description.
   */
  public void setDescription(String p_Description);
}
