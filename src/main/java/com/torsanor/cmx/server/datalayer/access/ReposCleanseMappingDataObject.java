package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "CleanseMapping" that is equivalent to the
 * C_REPOS_CL_TABLE_FUNCTION_MAP table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposCleanseMappingDataObject extends DataObject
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
   * @param newValue The row ID.
   */
  public void setRowid(String newValue);

  /**
   * Returns the value of the function row ID column.
   *
   * @return The function row ID.
   */
  public String getFunctionRowid();

  /**
   * Sets the value of the function row ID column.
   *
   * @param newValue The function row ID.
   */
  public void setFunctionRowid(String newValue);

  /**
   * Returns the value of the source table row ID column.
   *
   * @return The source table row ID.
   */
  public String getSourceTableRowid();

  /**
   * Sets the value of the source table row ID column.
   *
   * @param newValue The source table row ID.
   */
  public void setSourceTableRowid(String newValue);

  /**
   * Returns the value of the target table row ID column.
   *
   * @return The target table row ID.
   */
  public String getTargetTableRowid();

  /**
   * Sets the value of the target table row ID column.
   *
   * @param newValue The target table row ID.
   */
  public void setTargetTableRowid(String newValue);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param newValue The name.
   */
  public void setName(String newValue);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param newValue The description.
   */
  public void setDescription(String newValue);

  /**
   * Returns the value of the sql where clause column.
   *
   * @return The sql where clause.
   */
  public String getSqlWhereClause();

  /**
   * Sets the value of the sql where clause column.
   *
   * @param newValue The sql where clause.
   */
  public void setSqlWhereClause(String newValue);

  /**
   * Returns the value of the distinct indicator column.
   *
   * @return The distinct indicator.
   */
  public Integer getDistinctIndicator();

  /**
   * Sets the value of the distinct indicator column.
   *
   * @param newValue The distinct indicator.
   */
  public void setDistinctIndicator(Integer newValue);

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
   * @param newValue The creator.
   */
  public void setCreator(String newValue);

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
