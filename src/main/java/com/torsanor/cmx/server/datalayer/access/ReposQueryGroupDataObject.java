package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "QueryGroup" that is equivalent to the
 * C_REPOS_QUERY_GROUP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposQueryGroupDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pKey The primary key.
   */
  public void setPrimaryKey(String pKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param pRowId The row ID.
   */
  public void setRowId(String pRowId);

  /**
   * Returns the value of the group name column.
   *
   * @return The group name.
   */
  public String getGroupName();

  /**
   * Sets the value of the group name column.
   *
   * @param pGroupName The group name.
   */
  public void setGroupName(String pGroupName);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param pDescription The description.
   */
  public void setDescription(String pDescription);
}
