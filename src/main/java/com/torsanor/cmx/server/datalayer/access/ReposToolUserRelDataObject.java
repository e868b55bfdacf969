package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "ToolUserRel" that is equivalent to the
 * C_REPOS_TOOL_USER_REL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposToolUserRelDataObject extends DataObject
{
  /**
   * Returns the value of the tool row ID column.
   *
   * @return The tool row ID.
   */
  public String getToolRowId();

  /**
   * Sets the value of the tool row ID column.
   *
   * @param toolRowId The tool row ID.
   */
  public void setToolRowId(String toolRowId);

  /**
   * Sets the value of the user row ID column.
   *
   * @param userRowId The user row ID.
   */
  public void setUserRowId(String userRowId);
}
