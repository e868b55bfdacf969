package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueRuleIOSystem" that is equivalent to the
 * C_REPOS_MQ_RULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueRuleIOSystemDataObject extends DataObject
{
  /**
   * Returns the value of the system row ID column.
   *
   * @return The system row ID.
   */
  public String getSystemRowId();

  /**
   * Returns the value of the system usage type indicator column.
   *
   * @return The system usage type indicator.
   */
  public Integer getSystemUsageTypeIndicator();
}
