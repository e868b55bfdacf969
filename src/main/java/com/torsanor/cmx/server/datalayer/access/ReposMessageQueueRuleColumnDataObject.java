package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueRuleColumn" that is equivalent to the
 * C_REPOS_MQ_RULE_COLUMN_REL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueRuleColumnDataObject extends DataObject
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
   * Returns the value of the listening column row ID column.
   *
   * @return The listening column row ID.
   */
  public String getListeningColumnRowId();

  /**
   * Sets the value of the listening column row ID column.
   *
   * @param value The listening column row ID.
   */
  public void setListeningColumnRowId(String value);
}
