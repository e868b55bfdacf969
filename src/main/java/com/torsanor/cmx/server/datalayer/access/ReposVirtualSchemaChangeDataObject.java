package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "VirtualSchemaChange" that is equivalent to the
 * C_REPOS_MET_VIRTUAL_CHANGE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposVirtualSchemaChangeDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param pValue The row ID.
   */
  public void setRowId(String pValue);

  /**
   * Returns the value of the row ID met exec item column.
   *
   * @return The row ID met exec item.
   */
  public String getRowidMetExecItem();

  /**
   * Sets the value of the row ID met exec item column.
   *
   * @param pValue The row ID met exec item.
   */
  public void setRowidMetExecItem(String pValue);

  /**
   * Returns the value of the table name column.
   *
   * @return The table name.
   */
  public String getTableName();

  /**
   * Sets the value of the table name column.
   *
   * @param pValue The table name.
   */
  public void setTableName(String pValue);

  /**
   * Returns the value of the column name column.
   *
   * @return The column name.
   */
  public String getColumnName();

  /**
   * Sets the value of the column name column.
   *
   * @param pValue The column name.
   */
  public void setColumnName(String pValue);

  /**
   * Returns the value of the object type column.
   *
   * @return The object type.
   */
  public String getObjectType();

  /**
   * Sets the value of the object type column.
   *
   * @param pValue The object type.
   */
  public void setObjectType(String pValue);

  /**
   * Returns the value of the postponed ddl column.
   *
   * @return The postponed ddl.
   */
  public String getPostponedDdl();

  /**
   * Sets the value of the postponed ddl column.
   *
   * @param pValue The postponed ddl.
   */
  public void setPostponedDdl(String pValue);

  /**
   * Returns the value of the cleanup ind column.
   *
   * @return The cleanup ind.
   */
  public Integer getCleanupInd();

  /**
   * Sets the value of the cleanup ind column.
   *
   * @param pValue The cleanup ind.
   */
  public void setCleanupInd(Integer pValue);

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
   * @param pValue The creator.
   */
  public void setCreator(String pValue);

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
