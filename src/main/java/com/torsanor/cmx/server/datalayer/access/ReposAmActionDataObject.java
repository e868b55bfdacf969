package com.torsanor.cmx.server.datalayer.access;

import java.util.Set;

/**
 * This interface represents a data object of the type "AmAction" that is equivalent to the
 * C_REPOS_AM_ACTION table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmActionDataObject extends DataObject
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
   * @param value The row ID.
   */
  public void setRowid(String value);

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
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Returns the value of the row ID parent column.
   *
   * @return The row ID parent.
   */
  public String getRowidParent();

  /**
   * Sets the value of the row ID parent column.
   *
   * @param value The row ID parent.
   */
  public void setRowidParent(String value);

  /**
   * Returns the value of the type name column.
   *
   * @return The type name.
   */
  public String getTypeName();

  /**
   * Sets the value of the type name column.
   *
   * @param value The type name.
   */
  public void setTypeName(String value);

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

  /**
   * Returns the value of the dedup indicator column.
   *
   * @return The dedup indicator.
   */
  public Boolean getDedupIndicator();

  /**
   * Sets the value of the dedup indicator column.
   *
   * @param value The dedup indicator.
   */
  public void setDedupIndicator(Boolean value);

  /**
   * Returns the value of the params column.
   *
   * @return The params.
   */
  public Set getParams();

  /**
   * Sets the value of the params column.
   *
   * @param childParams The params.
   */
  public void setParams(Set childParams);

  public void addParam(ReposAmActionParamDataObject aParam);

  public void updateParamParentPrimaryKeys();
}
