package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "Audit" that is equivalent to the
 * C_REPOS_AUDIT table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAuditDataObject extends DataObject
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
   * Returns the value of the row ID audit previous column.
   *
   * @return The row ID audit previous.
   */
  public String getRowidAuditPrevious();

  /**
   * Sets the value of the row ID audit previous column.
   *
   * @param value The row ID audit previous.
   */
  public void setRowidAuditPrevious(String value);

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
   * Returns the value of the username column.
   *
   * @return The username.
   */
  public String getUsername();

  /**
   * Sets the value of the username column.
   *
   * @param value The username.
   */
  public void setUsername(String value);

  /**
   * Returns the value of the from system column.
   *
   * @return The from system.
   */
  public String getFromSystem();

  /**
   * Sets the value of the from system column.
   *
   * @param value The from system.
   */
  public void setFromSystem(String value);

  /**
   * Returns the value of the to system column.
   *
   * @return The to system.
   */
  public String getToSystem();

  /**
   * Sets the value of the to system column.
   *
   * @param value The to system.
   */
  public void setToSystem(String value);

  /**
   * Returns the value of the interaction id column.
   *
   * @return The interaction id.
   */
  public Long getInteractionId();

  /**
   * Sets the value of the interaction id column.
   *
   * @param value The interaction id.
   */
  public void setInteractionId(Long value);

  /**
   * Returns the value of the table name column.
   *
   * @return The table name.
   */
  public String getTableName();

  /**
   * Sets the value of the table name column.
   *
   * @param value The table name.
   */
  public void setTableName(String value);

  /**
   * Returns the value of the row ID object column.
   *
   * @return The row ID object.
   */
  public String getRowidObject();

  /**
   * Sets the value of the row ID object column.
   *
   * @param value The row ID object.
   */
  public void setRowidObject(String value);

  /**
   * Returns the value of the context column.
   *
   * @return The context.
   */
  public String getContext();

  /**
   * Sets the value of the context column.
   *
   * @param value The context.
   */
  public void setContext(String value);

  /**
   * Returns the value of the data xml column.
   *
   * @return The data xml.
   */
  public String getDataXml();

  /**
   * Sets the value of the data xml column.
   *
   * @param value The data xml.
   */
  public void setDataXml(String value);

  /**
   * Returns the value of the context xml column.
   *
   * @return The context xml.
   */
  public String getContextXml();

  /**
   * Sets the value of the context xml column.
   *
   * @param value The context xml.
   */
  public void setContextXml(String value);
}
