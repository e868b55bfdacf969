package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "LogModule" that is equivalent to the
 * C_REPOS_LOG_MODULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposLogModuleDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID log module column.
   *
   * @return The row ID log module.
   */
  public String getRowidLogModule();

  /**
   * Sets the value of the row ID log module column.
   *
   * @param rowidLogModule The row ID log module.
   */
  public void setRowidLogModule(String rowidLogModule);

  /**
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public java.sql.Timestamp getCreateDate();

  /**
   * Returns the value of the creator column.
   *
   * @return The creator.
   */
  public String getCreator();

  /**
   * Sets the value of the creator column.
   *
   * @param creator The creator.
   */
  public void setCreator(String creator);

  /**
   * Returns the value of the last update date column.
   *
   * @return The last update date.
   */
  public java.sql.Timestamp getLastUpdateDate();

  /**
   * Returns the value of the updated by column.
   *
   * @return The updated by.
   */
  public String getUpdatedBy();

  /**
   * Returns the value of the module name column.
   *
   * @return The module name.
   */
  public String getModuleName();

  /**
   * Sets the value of the module name column.
   *
   * @param moduleName The module name.
   */
  public void setModuleName(String moduleName);

  /**
   * Returns the value of the module type column.
   *
   * @return The module type.
   */
  public String getModuleType();

  /**
   * Sets the value of the module type column.
   *
   * @param moduleType The module type.
   */
  public void setModuleType(String moduleType);

  /**
   * Returns the value of the log level column.
   *
   * @return The log level.
   */
  public Integer getLogLevel();

  /**
   * Sets the value of the log level column.
   *
   * @param logLevel The log level.
   */
  public void setLogLevel(Integer logLevel);
}
