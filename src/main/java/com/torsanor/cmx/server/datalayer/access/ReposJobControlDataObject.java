package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "JobControl" that is equivalent to the
 * C_REPOS_JOB_CONTROL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposJobControlDataObject extends DataObject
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
   * Returns the value of the owning table row ID column.
   *
   * @return The owning table row ID.
   */
  public String getOwningTableRowId();

  /**
   * Sets the value of the owning table row ID column.
   *
   * @param value The owning table row ID.
   */
  public void setOwningTableRowId(String value);

  /**
   * Returns the value of the owning table display name column.
   *
   * @return The owning table display name.
   */
  public String getOwningTableDisplayName();

  /**
   * Sets the value of the owning table display name column.
   *
   * @param value The owning table display name.
   */
  public void setOwningTableDisplayName(String value);

  /**
   * Returns the value of the system name column.
   *
   * @return The system name.
   */
  public String getSystemName();

  /**
   * Sets the value of the system name column.
   *
   * @param value The system name.
   */
  public void setSystemName(String value);

  /**
   * Returns the value of the start run date time column.
   *
   * @return The start run date time.
   */
  public Timestamp getStartRunDateTime();

  /**
   * Returns the value of the end run date time column.
   *
   * @return The end run date time.
   */
  public Timestamp getEndRunDateTime();

  /**
   * Sets the value of the end run date time column.
   *
   * @param value The end run date time.
   */
  public void setEndRunDateTime(Timestamp value);

  /**
   * Returns the value of the run status column.
   *
   * @return The run status.
   */
  public Integer getRunStatus();

  /**
   * Sets the value of the run status column.
   *
   * @param value The run status.
   */
  public void setRunStatus(Integer value);

  /**
   * Returns the value of the return code column.
   *
   * @return The return code.
   */
  public Integer getReturnCode();

  /**
   * Sets the value of the return code column.
   *
   * @param value The return code.
   */
  public void setReturnCode(Integer value);

  /**
   * Returns the value of the status message column.
   *
   * @return The status message.
   */
  public String getStatusMessage();

  /**
   * Sets the value of the status message column.
   *
   * @param value The status message.
   */
  public void setStatusMessage(String value);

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
   * Returns the value of the table object row ID column.
   *
   * @return The table object row ID.
   */
  public String getTableObjectRowId();

  /**
   * Sets the value of the table object row ID column.
   *
   * @param value The table object row ID.
   */
  public void setTableObjectRowId(String value);

  /**
   * Returns the value of the object type code column.
   *
   * @return The object type code.
   */
  public String getObjectTypeCode();

  /**
   * Sets the value of the object type code column.
   *
   * @param value The object type code.
   */
  public void setObjectTypeCode(String value);

  /**
   * Returns the value of the object function type code column.
   *
   * @return The object function type code.
   */
  public String getObjectFunctionTypeCode();

  /**
   * Sets the value of the object function type code column.
   *
   * @param value The object function type code.
   */
  public void setObjectFunctionTypeCode(String value);

  /**
   * Returns the value of the object description column.
   *
   * @return The object description.
   */
  public String getObjectDescription();

  /**
   * Sets the value of the object description column.
   *
   * @param value The object description.
   */
  public void setObjectDescription(String value);

  /**
   * Returns the value of the row ID job group control column.
   *
   * @return The row ID job group control.
   */
  public String getRowidJobGroupControl();

  /**
   * Sets the value of the row ID job group control column.
   *
   * @param value The row ID job group control.
   */
  public void setRowidJobGroupControl(String value);

  /**
   * Returns the value of the row ID job group item column.
   *
   * @return The row ID job group item.
   */
  public String getRowidJobGroupItem();

  /**
   * Sets the value of the row ID job group item column.
   *
   * @param value The row ID job group item.
   */
  public void setRowidJobGroupItem(String value);

  /**
   * Returns the value of the job metric type code column.
   *
   * @return The job metric type code.
   */
  public String getJobMetricTypeCode();

  /**
   * Returns the value of the metric value column.
   *
   * @return The metric value.
   */
  public Integer getMetricValue();
}
