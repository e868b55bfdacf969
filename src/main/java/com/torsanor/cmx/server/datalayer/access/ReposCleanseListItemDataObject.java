package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseListItem" that is equivalent to the
 * C_REPOS_CL_CLIST_ITEM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseListItemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the match list row ID column.
   *
   * @return The match list row ID.
   */
  public String getMatchListRowId();

  /**
   * Sets the value of the match list row ID column.
   *
   * @param newVal The match list row ID.
   */
  public void setMatchListRowId(String newVal);

  /**
   * Returns the value of the match string column.
   *
   * @return The match string.
   */
  public String getMatchString();

  /**
   * Sets the value of the match string column.
   *
   * @param newVal The match string.
   */
  public void setMatchString(String newVal);

  /**
   * Returns the value of the output string column.
   *
   * @return The output string.
   */
  public String getOutputString();

  /**
   * Sets the value of the output string column.
   *
   * @param newVal The output string.
   */
  public void setOutputString(String newVal);

  /**
   * Returns the value of the expression style column.
   *
   * @return The expression style.
   */
  public String getExpressionStyle();

  /**
   * Sets the value of the expression style column.
   *
   * @param newVal The expression style.
   */
  public void setExpressionStyle(String newVal);

  /**
   * Returns the value of the sequence column.
   *
   * @return The sequence.
   */
  public Double getSequence();

  /**
   * Sets the value of the sequence column.
   *
   * @param newVal The sequence.
   */
  public void setSequence(Double newVal);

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
   * @param newVal The creator.
   */
  public void setCreator(String newVal);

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
