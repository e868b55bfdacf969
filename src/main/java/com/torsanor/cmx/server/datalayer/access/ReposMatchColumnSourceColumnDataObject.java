package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MatchColumnSourceColumn" that is equivalent to the
 * C_REPOS_MATCH_COL_SRC table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMatchColumnSourceColumnDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the match column row ID column.
   *
   * @return The match column row ID.
   */
  public String getMatchColumnRowId();

  /**
   * Sets the value of the match column row ID column.
   *
   * @param value The match column row ID.
   */
  public void setMatchColumnRowId(String value);

  /**
   * Returns the value of the contained column row ID column.
   *
   * @return The contained column row ID.
   */
  public String getContainedColumnRowId();

  /**
   * Sets the value of the contained column row ID column.
   *
   * @param value The contained column row ID.
   */
  public void setContainedColumnRowId(String value);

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
}
