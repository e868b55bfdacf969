package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * This interface represents a data object of the type "AmRule" that is equivalent to the
 * C_REPOS_AM_RULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmRuleDataObject extends DataObject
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
   * @param value The row ID.
   */
  public void setRowid(String value);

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
   * Returns the value of the row ID rule set column.
   *
   * @return The row ID rule set.
   */
  public String getRowidRuleSet();

  /**
   * Sets the value of the row ID rule set column.
   *
   * @param value The row ID rule set.
   */
  public void setRowidRuleSet(String value);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param value The name.
   */
  public void setName(String value);

  /**
   * Returns the value of the description column.
   *
   * @return The description.
   */
  public String getDescription();

  /**
   * Sets the value of the description column.
   *
   * @param value The description.
   */
  public void setDescription(String value);

  /**
   * Returns the value of the rule text column.
   *
   * @return The rule text.
   */
  public String getRuleText();

  /**
   * Sets the value of the rule text column.
   *
   * @param value The rule text.
   */
  public void setRuleText(String value);

  /**
   * Returns the value of the rule actions column.
   *
   * @return The rule actions.
   */
  public Set getRuleActions();

  /**
   * Sets the value of the rule actions column.
   *
   * @param childRuleActions The rule actions.
   */
  public void setRuleActions(Set childRuleActions);

  public void addRuleAction(ReposAmRuleActionDataObject aRuleAction);

  public void updateRuleActionParentPrimaryKeys();
}
