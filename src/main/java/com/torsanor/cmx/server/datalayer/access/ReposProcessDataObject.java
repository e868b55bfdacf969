package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "Process".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposProcessDataObject extends DataObject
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
  public String getRowId();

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
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param value The display name.
   */
  public void setDisplayName(String value);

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
   * Returns the value of the process group row ID column.
   *
   * @return The process group row ID.
   */
  public String getProcessGroupRowId();

  /**
   * Sets the value of the process group row ID column.
   *
   * @param value The process group row ID.
   */
  public void setProcessGroupRowId(String value);

  /**
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public Integer getSequence();

  /**
   * Sets the value of the sequence column.
   *
   * @param value The sequence.
   */
  public void setSequence(Integer value);

  /**
   * Returns the value of the help url column.
   *
   * @return The help url.
   */
  public String getHelpUrl();

  /**
   * Sets the value of the help url column.
   *
   * @param value The help url.
   */
  public void setHelpUrl(String value);
}
