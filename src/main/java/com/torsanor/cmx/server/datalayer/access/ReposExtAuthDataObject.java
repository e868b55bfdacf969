package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ExtAuth" that is equivalent to the
 * C_REPOS_EXT_AUTH table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposExtAuthDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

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
   * Returns the value of the template ind column.
   *
   * @return The template ind.
   */
  public Integer getTemplateInd();

  /**
   * Sets the value of the template ind column.
   *
   * @param value The template ind.
   */
  public void setTemplateInd(Integer value);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param value The name.
   */
  public void setName(String value);

  /**
   * Returns the value of the jaas login module column.
   *
   * @return The jaas login module.
   */
  public String getJaasLoginModule();

  /**
   * Sets the value of the jaas login module column.
   *
   * @param value The jaas login module.
   */
  public void setJaasLoginModule(String value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param value The description.
   */
  public void setDescription(String value);
}
