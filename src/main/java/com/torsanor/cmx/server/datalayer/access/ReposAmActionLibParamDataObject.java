package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "AmActionLibParam" that is equivalent to the
 * C_REPOS_AM_ACTION_LIB_PARAM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmActionLibParamDataObject extends DataObject
{
  /**
   * Returns the value of the row ID parent column.
   *
   * @return The row ID parent.
   */
  public String getRowidParent();

  /**
   * Sets the value of the row ID parent column.
   *
   * @param rowidParent The row ID parent.
   */
  public void setRowidParent(String rowidParent);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Returns the value of the value column.
   *
   * @return The value.
   */
  public String getValue();
}
