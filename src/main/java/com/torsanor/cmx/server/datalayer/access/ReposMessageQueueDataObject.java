package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "MessageQueue" that is equivalent to the
 * C_REPOS_MQ_QUEUE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueDataObject extends DataObject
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
   * Returns the value of the message queue server row ID column.
   *
   * @return The message queue server row ID.
   */
  public String getMessageQueueServerRowId();

  /**
   * Sets the value of the message queue server row ID column.
   *
   * @param value The message queue server row ID.
   */
  public void setMessageQueueServerRowId(String value);

  /**
   * Returns the value of the queue name column.
   *
   * @return The queue name.
   */
  public String getQueueName();

  /**
   * Sets the value of the queue name column.
   *
   * @param value The queue name.
   */
  public void setQueueName(String value);

  /**
   * Returns the value of the display name column.
   *
   * @return The display name.
   */
  public String getDisplayName();

  /**
   * Sets the value of the display name column.
   *
   * @param value The display name.
   */
  public void setDisplayName(String value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param value The description.
   */
  public void setDescription(String value);

  /**
   * Returns the value of the web sphere mq queue manager column.
   *
   * @return The web sphere mq queue manager.
   */
  public String getWebSphereMqQueueManager();

  /**
   * Sets the value of the web sphere mq queue manager column.
   *
   * @param value The web sphere mq queue manager.
   */
  public void setWebSphereMqQueueManager(String value);

  /**
   * Returns the value of the message queue rule indicator column.
   *
   * @return The message queue rule indicator.
   */
  public Integer getMessageQueueRuleIndicator();

  /**
   * Sets the value of the message queue rule indicator column.
   *
   * @param value The message queue rule indicator.
   */
  public void setMessageQueueRuleIndicator(Integer value);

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
   * Returns the value of the use legacy xml indicator column.
   *
   * @return The use legacy xml indicator.
   */
  public Integer getUseLegacyXmlIndicator();

  /**
   * Sets the value of the use legacy xml indicator column.
   *
   * @param value The use legacy xml indicator.
   */
  public void setUseLegacyXmlIndicator(Integer value);

  /**
   * Returns the value of the database row ID column.
   *
   * @return The database row ID.
   */
  public String getDatabaseRowId();

  /**
   * Sets the value of the database row ID column.
   *
   * @param value The database row ID.
   */
  public void setDatabaseRowId(String value);

  /**
   * Returns the value of the message queue rule row ID column.
   *
   * @return The message queue rule row ID.
   */
  public String getMessageQueueRuleRowId();

  /**
   * Sets the value of the message queue rule row ID column.
   *
   * @param value The message queue rule row ID.
   */
  public void setMessageQueueRuleRowId(String value);
}
