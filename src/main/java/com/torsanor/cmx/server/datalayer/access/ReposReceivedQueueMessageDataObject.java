package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ReceivedQueueMessage" that is equivalent to the
 * C_REPOS_MQ_RECEIVED_MSG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposReceivedQueueMessageDataObject extends DataObject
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
   * Returns the value of the message queue row ID column.
   *
   * @return The message queue row ID.
   */
  public String getMessageQueueRowId();

  /**
   * Sets the value of the message queue row ID column.
   *
   * @param value The message queue row ID.
   */
  public void setMessageQueueRowId(String value);

  /**
   * Returns the value of the message queue display name column.
   *
   * @return The message queue display name.
   */
  public String getMessageQueueDisplayName();

  /**
   * Sets the value of the message queue display name column.
   *
   * @param value The message queue display name.
   */
  public void setMessageQueueDisplayName(String value);

  /**
   * Returns the value of the message text column.
   *
   * @return The message text.
   */
  public String getMessageText();

  /**
   * Sets the value of the message text column.
   *
   * @param value The message text.
   */
  public void setMessageText(String value);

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
   * Returns the value of the message response column.
   *
   * @return The message response.
   */
  public String getMessageResponse();

  /**
   * Sets the value of the message response column.
   *
   * @param value The message response.
   */
  public void setMessageResponse(String value);
}
