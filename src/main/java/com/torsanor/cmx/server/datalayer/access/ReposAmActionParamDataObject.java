package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "AmActionParam" that is equivalent to the
 * C_REPOS_AM_ACTION_PARAM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmActionParamDataObject extends DataObject
{
  /**
   * Sets the value of the row ID parent column.
   *
   * @param rowidParent The row ID parent.
   */
  public void setRowidParent(String rowidParent);
}
