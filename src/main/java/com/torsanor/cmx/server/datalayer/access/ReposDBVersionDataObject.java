package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "DBVersion".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposDBVersionDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

  /**
   * Returns the value of the internal version column.
   *
   * @return The internal version.
   */
  public String getInternalVersion();

  /**
   * Sets the value of the internal version column.
   *
   * @param internalVersion The internal version.
   */
  public void setInternalVersion(String internalVersion);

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
   * @param creator The creator.
   */
  public void setCreator(String creator);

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
   * Returns the value of the release name column.
   *
   * @return The release name.
   */
  public String getReleaseName();

  /**
   * Sets the value of the release name column.
   *
   * @param releaseName The release name.
   */
  public void setReleaseName(String releaseName);

  /**
   * Returns the value of the start date column.
   *
   * @return The start date.
   */
  public java.sql.Timestamp getStartDate();

  /**
   * Sets the value of the start date column.
   *
   * @param startDate The start date.
   */
  public void setStartDate(java.sql.Timestamp startDate);

  /**
   * Returns the value of the end date column.
   *
   * @return The end date.
   */
  public java.sql.Timestamp getEndDate();

  /**
   * Sets the value of the end date column.
   *
   * @param endDate The end date.
   */
  public void setEndDate(java.sql.Timestamp endDate);

  /**
   * Returns the value of the install status column.
   *
   * @return The install status.
   */
  public String getInstallStatus();

  /**
   * Sets the value of the install status column.
   *
   * @param installStatus The install status.
   */
  public void setInstallStatus(String installStatus);
}
