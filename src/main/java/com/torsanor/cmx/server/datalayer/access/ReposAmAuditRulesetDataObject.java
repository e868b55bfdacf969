package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "AmAuditRuleset" that is equivalent to the
 * C_REPOS_AM_AUDIT_RULESET table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmAuditRulesetDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param pPrimaryKey The primary key.
   */
  public void setPrimaryKey(String pPrimaryKey);

  /**
   * Returns the value of the row ID audit column.
   *
   * @return The row ID audit.
   */
  public String getRowidAudit();

  /**
   * Sets the value of the row ID audit column.
   *
   * @param pValue The row ID audit.
   */
  public void setRowidAudit(String pValue);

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

  /**
   * Returns the value of the row ID ruleset column.
   *
   * @return The row ID ruleset.
   */
  public String getRowidRuleset();

  /**
   * Sets the value of the row ID ruleset column.
   *
   * @param pValue The row ID ruleset.
   */
  public void setRowidRuleset(String pValue);

  /**
   * Returns the value of the xml indicator column.
   *
   * @return The xml indicator.
   */
  public Boolean getXmlIndicator();

  /**
   * Sets the value of the xml indicator column.
   *
   * @param pValue The xml indicator.
   */
  public void setXmlIndicator(Boolean pValue);
}
