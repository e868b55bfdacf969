package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ProcessToolRel".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposProcessToolRelDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Returns the value of the row ID tool column.
   *
   * @return The row ID tool.
   */
  public String getRowIdTool();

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
   * @param pValue The creator.
   */
  public void setCreator(String pValue);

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
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public Integer getSequence();

  /**
   * Sets the value of the sequence column.
   *
   * @param pValue The sequence.
   */
  public void setSequence(Integer pValue);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param pValue The display name.
   */
  public void setDisplayName(String pValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param pValue The description.
   */
  public void setDescription(String pValue);

  /**
   * Returns the value of the prompt column.
   *
   * @return The prompt.
   */
  public String getPrompt();

  /**
   * Sets the value of the prompt column.
   *
   * @param pValue The prompt.
   */
  public void setPrompt(String pValue);
}
