package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MessageQueueServer" that is equivalent to the
 * C_REPOS_MQ_SERVER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueServerDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param rowId The primary key.
   */
  public void setPrimaryKey(String rowId);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param rowId The row ID.
   */
  public void setRowId(String rowId);

  /**
   * Returns the value of the message queue type column.
   *
   * @return The message queue type.
   */
  public String getMessageQueueType();

  /**
   * Sets the value of the message queue type column.
   *
   * @param messageQueueType The message queue type.
   */
  public void setMessageQueueType(String messageQueueType);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param displayName The display name.
   */
  public void setDisplayName(String displayName);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param description The description.
   */
  public void setDescription(String description);

  /**
   * Returns the value of the server name column.
   *
   * @return The server name.
   */
  public String getServerName();

  /**
   * Sets the value of the server name column.
   *
   * @param serverName The server name.
   */
  public void setServerName(String serverName);

  /**
   * Returns the value of the port column.
   *
   * @return The port.
   */
  public String getPort();

  /**
   * Sets the value of the port column.
   *
   * @param port The port.
   */
  public void setPort(String port);

  /**
   * Returns the value of the web sphere mq channel column.
   *
   * @return The web sphere mq channel.
   */
  public String getWebSphereMqChannel();

  /**
   * Sets the value of the web sphere mq channel column.
   *
   * @param webSphereMqChannel The web sphere mq channel.
   */
  public void setWebSphereMqChannel(String webSphereMqChannel);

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
   * @param creator The creator.
   */
  public void setCreator(String creator);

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
