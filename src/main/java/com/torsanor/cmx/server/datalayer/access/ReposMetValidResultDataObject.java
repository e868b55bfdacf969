package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MetValidResult" that is equivalent to the
 * C_REPOS_MET_VALID_RESULT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMetValidResultDataObject extends DataObject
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
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowId(String value);

  /**
   * Returns the value of the database version column.
   *
   * @return The database version.
   */
  public String getDatabaseVersion();

  /**
   * Sets the value of the database version column.
   *
   * @param value The database version.
   */
  public void setDatabaseVersion(String value);

  /**
   * Returns the value of the duration column.
   *
   * @return The duration.
   */
  public Integer getDuration();

  /**
   * Sets the value of the duration column.
   *
   * @param value The duration.
   */
  public void setDuration(Integer value);

  /**
   * Returns the value of the n fatal column.
   *
   * @return The n fatal.
   */
  public Integer getNFatal();

  /**
   * Sets the value of the n fatal column.
   *
   * @param value The n fatal.
   */
  public void setNFatal(Integer value);

  /**
   * Returns the value of the n critical column.
   *
   * @return The n critical.
   */
  public Integer getNCritical();

  /**
   * Sets the value of the n critical column.
   *
   * @param value The n critical.
   */
  public void setNCritical(Integer value);

  /**
   * Returns the value of the n error column.
   *
   * @return The n error.
   */
  public Integer getNError();

  /**
   * Sets the value of the n error column.
   *
   * @param value The n error.
   */
  public void setNError(Integer value);

  /**
   * Returns the value of the n warning column.
   *
   * @return The n warning.
   */
  public Integer getNWarning();

  /**
   * Sets the value of the n warning column.
   *
   * @param value The n warning.
   */
  public void setNWarning(Integer value);

  /**
   * Returns the value of the n info column.
   *
   * @return The n info.
   */
  public Integer getNInfo();

  /**
   * Sets the value of the n info column.
   *
   * @param value The n info.
   */
  public void setNInfo(Integer value);

  /**
   * Returns the value of the partial validation ind column.
   *
   * @return The partial validation ind.
   */
  public Boolean getPartialValidationInd();

  /**
   * Sets the value of the partial validation ind column.
   *
   * @param value The partial validation ind.
   */
  public void setPartialValidationInd(Boolean value);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Sets the value of the create date column.
   *
   * @param value The create date.
   */
  public void setCreateDate(Timestamp value);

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
}
