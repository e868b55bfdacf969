package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MatchPathComponentFilter" that is equivalent to the
 * C_REPOS_MATCH_PATH_COMP_FILTER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchPathComponentFilterDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the match path component row ID column.
   *
   * @return The match path component row ID.
   */
  public String getMatchPathComponentRowId();

  /**
   * Sets the value of the match path component row ID column.
   *
   * @param value The match path component row ID.
   */
  public void setMatchPathComponentRowId(String value);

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
   * @param cr The creator.
   */
  public void setCreator(String cr);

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
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowId();

  /**
   * Sets the value of the column row ID column.
   *
   * @param value The column row ID.
   */
  public void setColumnRowId(String value);

  /**
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();

  /**
   * Sets the value of the value column.
   *
   * @param value The value.
   */
  public void setValue(String value);

  /**
   * Returns the value of the not in indicator column.
   *
   * @return The not in indicator.
   */
  public Boolean getNotInIndicator();

  /**
   * Sets the value of the not in indicator column.
   *
   * @param value The not in indicator.
   */
  public void setNotInIndicator(Boolean value);
}
