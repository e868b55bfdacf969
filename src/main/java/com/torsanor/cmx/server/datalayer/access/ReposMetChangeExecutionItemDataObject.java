package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MetChangeExecutionItem" that is equivalent to the
 * C_REPOS_MET_CHANGE_EXEC_ITEM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMetChangeExecutionItemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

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
   * Returns the value of the row ID change column.
   *
   * @return The row ID change.
   */
  public String getRowidChange();

  /**
   * Sets the value of the row ID change column.
   *
   * @param value The row ID change.
   */
  public void setRowidChange(String value);

  /**
   * Returns the value of the seq column.
   *
   * @return The seq.
   */
  public Integer getSeq();

  /**
   * Sets the value of the seq column.
   *
   * @param value The seq.
   */
  public void setSeq(Integer value);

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
   * Returns the value of the success column.
   *
   * @return The success.
   */
  public Boolean getSuccess();

  /**
   * Sets the value of the success column.
   *
   * @param value The success.
   */
  public void setSuccess(Boolean value);

  /**
   * Returns the value of the change type column.
   *
   * @return The change type.
   */
  public String getChangeType();

  /**
   * Sets the value of the change type column.
   *
   * @param value The change type.
   */
  public void setChangeType(String value);

  /**
   * Returns the value of the change description column.
   *
   * @return The change description.
   */
  public String getChangeDescription();

  /**
   * Sets the value of the change description column.
   *
   * @param value The change description.
   */
  public void setChangeDescription(String value);

  /**
   * Returns the value of the change xml column.
   *
   * @return The change xml.
   */
  public String getChangeXml();

  /**
   * Sets the value of the change xml column.
   *
   * @param value The change xml.
   */
  public void setChangeXml(String value);
}
