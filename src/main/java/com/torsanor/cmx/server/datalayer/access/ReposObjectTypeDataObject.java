package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ObjectType".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposObjectTypeDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param inPrimaryKey The primary key.
   */
  public void setPrimaryKey(String inPrimaryKey);

  /**
   * Returns the value of the type code column.
   *
   * @return The type code.
   */
  public String getTypeCode();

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
   * @param inCreator The creator.
   */
  public void setCreator(String inCreator);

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
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param inDescription The description.
   */
  public void setDescription(String inDescription);

  /**
   * Returns the value of the function type code column.
   *
   * @return The function type code.
   */
  public String getFunctionTypeCode();

  /**
   * Returns the value of the function type description column.
   *
   * @return The function type description.
   */
  public String getFunctionTypeDescription();

  /**
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public String getSequence();
}
