package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MessageQueueStatus" that is equivalent to the
 * C_REPOS_MQ_STATUS table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueStatusDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pKey The primary key.
   */
  public void setPrimaryKey(String pKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param pValue The row ID.
   */
  public void setRowId(String pValue);

  /**
   * Returns the value of the data changes monitor indicator column.
   *
   * @return The data changes monitor indicator.
   */
  public Integer getDataChangesMonitorIndicator();

  /**
   * Sets the value of the data changes monitor indicator column.
   *
   * @param pValue The data changes monitor indicator.
   */
  public void setDataChangesMonitorIndicator(Integer pValue);

  /**
   * Returns the value of the message receive timeout column.
   *
   * @return The message receive timeout.
   */
  public Integer getMessageReceiveTimeout();

  /**
   * Sets the value of the message receive timeout column.
   *
   * @param pValue The message receive timeout.
   */
  public void setMessageReceiveTimeout(Integer pValue);

  /**
   * Returns the value of the message check interval column.
   *
   * @return The message check interval.
   */
  public Integer getMessageCheckInterval();

  /**
   * Sets the value of the message check interval column.
   *
   * @param pValue The message check interval.
   */
  public void setMessageCheckInterval(Integer pValue);

  /**
   * Returns the value of the message receive batch size column.
   *
   * @return The message receive batch size.
   */
  public Integer getMessageReceiveBatchSize();

  /**
   * Sets the value of the message receive batch size column.
   *
   * @param pValue The message receive batch size.
   */
  public void setMessageReceiveBatchSize(Integer pValue);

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
   * @param pValue The creator.
   */
  public void setCreator(String pValue);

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
   * Returns the value of the out of sync check interval column.
   *
   * @return The out of sync check interval.
   */
  public Integer getOutOfSyncCheckInterval();

  /**
   * Sets the value of the out of sync check interval column.
   *
   * @param pValue The out of sync check interval.
   */
  public void setOutOfSyncCheckInterval(Integer pValue);
}
