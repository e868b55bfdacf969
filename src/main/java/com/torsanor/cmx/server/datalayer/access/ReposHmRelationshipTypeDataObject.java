package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "HmRelationshipType".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposHmRelationshipTypeDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param aKey The primary key.
   */
  public void setPrimaryKey(String aKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param inValue The row ID.
   */
  public void setRowid(String inValue);

  /**
   * Returns the value of the code column.
   *
   * @return The code.
   */
  public String getCode();

  /**
   * Sets the value of the code column.
   *
   * @param inValue The code.
   */
  public void setCode(String inValue);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param inValue The display name.
   */
  public void setDisplayName(String inValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param inValue The description.
   */
  public void setDescription(String inValue);

  /**
   * Returns the value of the direction indicator column.
   *
   * @return The direction indicator.
   */
  public Integer getDirectionIndicator();

  /**
   * Sets the value of the direction indicator column.
   *
   * @param inValue The direction indicator.
   */
  public void setDirectionIndicator(Integer inValue);

  /**
   * Returns the value of the settings column.
   *
   * @return The settings.
   */
  public String getSettings();

  /**
   * Sets the value of the settings column.
   *
   * @param inValue The settings.
   */
  public void setSettings(String inValue);

  /**
   * Returns the value of the row ID bo class1 column.
   *
   * @return The row ID bo class1.
   */
  public String getRowidBoClass1();

  /**
   * Sets the value of the row ID bo class1 column.
   *
   * @param inValue The row ID bo class1.
   */
  public void setRowidBoClass1(String inValue);

  /**
   * Returns the value of the row ID bo class2 column.
   *
   * @return The row ID bo class2.
   */
  public String getRowidBoClass2();

  /**
   * Sets the value of the row ID bo class2 column.
   *
   * @param inValue The row ID bo class2.
   */
  public void setRowidBoClass2(String inValue);

  /**
   * Returns the value of the foreign key rel indicator column.
   *
   * @return The foreign key rel indicator.
   */
  public Integer getForeignKeyRelIndicator();

  /**
   * Sets the value of the foreign key rel indicator column.
   *
   * @param inValue The foreign key rel indicator.
   */
  public void setForeignKeyRelIndicator(Integer inValue);

  /**
   * Returns the value of the rel start date column.
   *
   * @return The rel start date.
   */
  public Timestamp getRelStartDate();

  /**
   * Sets the value of the rel start date column.
   *
   * @param inValue The rel start date.
   */
  public void setRelStartDate(Timestamp inValue);

  /**
   * Returns the value of the rel end date column.
   *
   * @return The rel end date.
   */
  public Timestamp getRelEndDate();

  /**
   * Sets the value of the rel end date column.
   *
   * @param inValue The rel end date.
   */
  public void setRelEndDate(Timestamp inValue);

  /**
   * Returns the value of the active indicator column.
   *
   * @return The active indicator.
   */
  public Boolean getActiveIndicator();

  /**
   * Sets the value of the active indicator column.
   *
   * @param inValue The active indicator.
   */
  public void setActiveIndicator(Boolean inValue);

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
