package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "AuditProp" that is equivalent to the
 * C_REPOS_AUDIT_RT_MSG_CONFIG table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAuditPropDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param primaryKey The primary key.
   */
  public void setPrimaryKey(String primaryKey);

  /**
   * Returns the value of the row ID audit column.
   *
   * @return The row ID audit.
   */
  public String getRowidAudit();

  /**
   * Sets the value of the row ID audit column.
   *
   * @param value The row ID audit.
   */
  public void setRowidAudit(String value);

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
   * @param value The creator.
   */
  public void setCreator(String value);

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

  /**
   * Returns the value of the component column.
   *
   * @return The component.
   */
  public String getComponent();

  /**
   * Sets the value of the component column.
   *
   * @param value The component.
   */
  public void setComponent(String value);

  /**
   * Returns the value of the action column.
   *
   * @return The action.
   */
  public String getAction();

  /**
   * Sets the value of the action column.
   *
   * @param value The action.
   */
  public void setAction(String value);

  /**
   * Returns the value of the status column.
   *
   * @return The status.
   */
  public String getStatus();

  /**
   * Sets the value of the status column.
   *
   * @param value The status.
   */
  public void setStatus(String value);

  /**
   * Returns the value of the xml indicator column.
   *
   * @return The xml indicator.
   */
  public Boolean getXmlIndicator();

  /**
   * Sets the value of the xml indicator column.
   *
   * @param value The xml indicator.
   */
  public void setXmlIndicator(Boolean value);
}
