package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueToRuleRel" that is equivalent to the
 * C_REPOS_MQ_QUEUE_RULE_REL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueToRuleRelDataObject extends DataObject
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
