package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "AmRulesetTrigger" that is equivalent to the
 * C_REPOS_AM_RULESET_TRIGGER table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmRulesetTriggerDataObject extends DataObject
{
  /**
   * Sets the value of the row ID rule set column.
   *
   * @param rowidRuleSet The row ID rule set.
   */
  public void setRowidRuleSet(String rowidRuleSet);
}
