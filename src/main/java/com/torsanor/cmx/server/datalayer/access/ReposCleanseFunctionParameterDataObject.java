package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseFunctionParameter" that is equivalent to the
 * C_REPOS_CL_PARAM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseFunctionParameterDataObject extends DataObject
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
   * Returns the value of the function row ID column.
   *
   * @return The function row ID.
   */
  public String getFunctionRowid();

  /**
   * Sets the value of the function row ID column.
   *
   * @param value The function row ID.
   */
  public void setFunctionRowid(String value);

  /**
   * Returns the value of the type code column.
   *
   * @return The type code.
   */
  public String getTypeCode();

  /**
   * Sets the value of the type code column.
   *
   * @param value The type code.
   */
  public void setTypeCode(String value);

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
   * Returns the value of the input indicator column.
   *
   * @return The input indicator.
   */
  public Integer getInputIndicator();

  /**
   * Sets the value of the input indicator column.
   *
   * @param value The input indicator.
   */
  public void setInputIndicator(Integer value);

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
   * Returns the value of the sequence number column.
   *
   * @return The sequence number.
   */
  public Integer getSequenceNumber();

  /**
   * Sets the value of the sequence number column.
   *
   * @param value The sequence number.
   */
  public void setSequenceNumber(Integer value);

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
