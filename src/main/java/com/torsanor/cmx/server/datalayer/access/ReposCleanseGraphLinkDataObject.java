package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseGraphLink" that is equivalent to the
 * C_REPOS_CL_GRAPH_LINK table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseGraphLinkDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowid();

  /**
   * Sets the value of the row ID column.
   *
   * @param inValue The row ID.
   */
  public void setRowid(String inValue);

  /**
   * Returns the value of the graph row ID column.
   *
   * @return The graph row ID.
   */
  public String getGraphRowid();

  /**
   * Sets the value of the graph row ID column.
   *
   * @param inValue The graph row ID.
   */
  public void setGraphRowid(String inValue);

  /**
   * Returns the value of the source component row ID column.
   *
   * @return The source component row ID.
   */
  public String getSourceComponentRowId();

  /**
   * Sets the value of the source component row ID column.
   *
   * @param inValue The source component row ID.
   */
  public void setSourceComponentRowId(String inValue);

  /**
   * Returns the value of the source output row ID column.
   *
   * @return The source output row ID.
   */
  public String getSourceOutputRowId();

  /**
   * Sets the value of the source output row ID column.
   *
   * @param inValue The source output row ID.
   */
  public void setSourceOutputRowId(String inValue);

  /**
   * Returns the value of the target component row ID column.
   *
   * @return The target component row ID.
   */
  public String getTargetComponentRowId();

  /**
   * Sets the value of the target component row ID column.
   *
   * @param inValue The target component row ID.
   */
  public void setTargetComponentRowId(String inValue);

  /**
   * Returns the value of the target input row ID column.
   *
   * @return The target input row ID.
   */
  public String getTargetInputRowId();

  /**
   * Sets the value of the target input row ID column.
   *
   * @param inValue The target input row ID.
   */
  public void setTargetInputRowId(String inValue);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param inValue The creator.
   */
  public void setCreator(String inValue);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();
}
