package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "MessageQueueRuleSystem" that is equivalent to the
 * C_REPOS_MQ_RULE_SYSTEM_REL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposMessageQueueRuleSystemDataObject extends DataObject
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
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param value The row ID.
   */
  public void setRowId(String value);

  /**
   * Returns the value of the system row ID column.
   *
   * @return The system row ID.
   */
  public String getSystemRowId();

  /**
   * Sets the value of the system row ID column.
   *
   * @param value The system row ID.
   */
  public void setSystemRowId(String value);

  /**
   * Returns the value of the system usage type indicator column.
   *
   * @return The system usage type indicator.
   */
  public Integer getSystemUsageTypeIndicator();

  /**
   * Sets the value of the system usage type indicator column.
   *
   * @param value The system usage type indicator.
   */
  public void setSystemUsageTypeIndicator(Integer value);
}
