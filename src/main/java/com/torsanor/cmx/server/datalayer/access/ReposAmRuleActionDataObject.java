package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "AmRuleAction" that is equivalent to the
 * C_REPOS_AM_RULE_ACTION table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmRuleActionDataObject extends DataObject
{
  /**
   * Returns the value of the row ID rule column.
   *
   * @return The row ID rule.
   */
  public String getRowidRule();

  /**
   * Sets the value of the row ID rule column.
   *
   * @param rowidRule The row ID rule.
   */
  public void setRowidRule(String rowidRule);
}
