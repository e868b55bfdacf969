package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MergeSystem".  It gives access to the information
 * about a row and allows modification of that data.
 */
public interface ReposMergeSystemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param value The primary key.
   */
  public void setPrimaryKey(String value);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Returns the value of the queued records count column.
   *
   * @return The queued records count.
   */
  public Integer getQueuedRecordsCount();
}
