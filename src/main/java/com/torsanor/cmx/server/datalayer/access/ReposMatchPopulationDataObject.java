package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MatchPopulation" that is equivalent to the
 * C_REPOS_SSA_POPULATION table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchPopulationDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param newValue The primary key.
   */
  public void setPrimaryKey(String newValue);

  /**
   * Returns the value of the type id column.
   *
   * @return The type id.
   */
  public String getTypeId();

  /**
   * Sets the value of the type id column.
   *
   * @param newValue The type id.
   */
  public void setTypeId(String newValue);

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
   * @param newValue The creator.
   */
  public void setCreator(String newValue);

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
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param newValue The name.
   */
  public void setName(String newValue);

  /**
   * Returns the value of the enabled indicator column.
   *
   * @return The enabled indicator.
   */
  public Integer getEnabledIndicator();

  /**
   * Sets the value of the enabled indicator column.
   *
   * @param newValue The enabled indicator.
   */
  public void setEnabledIndicator(Integer newValue);

  /**
   * Returns the value of the settings xml column.
   *
   * @return The settings xml.
   */
  public String getSettingsXml();

  /**
   * Sets the value of the settings xml column.
   *
   * @param newValue The settings xml.
   */
  public void setSettingsXml(String newValue);
}
