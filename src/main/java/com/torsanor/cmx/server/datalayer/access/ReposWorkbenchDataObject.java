package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Workbench".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposWorkbenchDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pKeyAsString The primary key.
   */
  public void setPrimaryKey(final String pKeyAsString);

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
   * @param pValue The creator.
   */
  public void setCreator(java.lang.String pValue);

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
  public void setDisplayName(java.lang.String pValue);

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
  public void setDescription(java.lang.String pValue);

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
  public void setSequence(java.lang.Integer pValue);

  /**
   * Returns the value of the help url column.
   *
   * @return The help url.
   */
  public String getHelpUrl();

  /**
   * Sets the value of the help url column.
   *
   * @param pValue The help url.
   */
  public void setHelpUrl(java.lang.String pValue);
}
