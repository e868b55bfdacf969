package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueRuleListeningColumn" that is equivalent to the
 * C_REPOS_MQ_RULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueRuleListeningColumnDataObject extends DataObject
{
  /**
   * Returns the value of the listening column row ID column.
   *
   * @return The listening column row ID.
   */
  public String getListeningColumnRowId();
}
