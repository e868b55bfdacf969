package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "AuditApiRequest" that is equivalent to the
 * C_REPOS_AUDIT_API_REQUEST table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAuditApiRequestDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param value The primary key.
   */
  public void setPrimaryKey(String value);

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
   * @param value The creator.
   */
  public void setCreator(String value);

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
   * Returns the value of the row ID system column.
   *
   * @return The row ID system.
   */
  public String getRowidSystem();

  /**
   * Sets the value of the row ID system column.
   *
   * @param value The row ID system.
   */
  public void setRowidSystem(String value);

  /**
   * Returns the value of the api name column.
   *
   * @return The api name.
   */
  public String getApiName();

  /**
   * Sets the value of the api name column.
   *
   * @param value The api name.
   */
  public void setApiName(String value);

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
