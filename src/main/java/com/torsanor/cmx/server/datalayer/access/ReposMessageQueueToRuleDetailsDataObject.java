package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueToRuleDetails" that is equivalent to the
 * C_REPOS_MQ_QUEUE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueToRuleDetailsDataObject extends DataObject
{
  /**
   * Returns the value of the database row ID column.
   *
   * @return The database row ID.
   */
  public String getDatabaseRowId();
}
