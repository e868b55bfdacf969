package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * This interface represents a data object of the type "AmRuleset" that is equivalent to the
 * C_REPOS_AM_RULESET table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposAmRulesetDataObject extends DataObject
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
   * Returns the value of the disabled indicator column.
   *
   * @return The disabled indicator.
   */
  public Boolean getDisabledIndicator();

  /**
   * Sets the value of the disabled indicator column.
   *
   * @param value The disabled indicator.
   */
  public void setDisabledIndicator(Boolean value);

  /**
   * Returns the value of the row ID package column.
   *
   * @return The row ID package.
   */
  public String getRowidPackage();

  /**
   * Sets the value of the row ID package column.
   *
   * @param value The row ID package.
   */
  public void setRowidPackage(String value);

  /**
   * Returns the value of the rules column.
   *
   * @return The rules.
   */
  public Set getRules();

  /**
   * Sets the value of the rules column.
   *
   * @param childRules The rules.
   */
  public void setRules(Set childRules);

  public void addRule(ReposAmRuleDataObject aRule);

  public void updateRuleParentPrimaryKeys();

  /**
   * Returns the value of the ruleset triggers column.
   *
   * @return The ruleset triggers.
   */
  public Set getRulesetTriggers();

  /**
   * Sets the value of the ruleset triggers column.
   *
   * @param childRulesetTriggers The ruleset triggers.
   */
  public void setRulesetTriggers(Set childRulesetTriggers);

  public void addRulesetTrigger(ReposAmRulesetTriggerDataObject aRulesetTrigger);

  public void updateRulesetTriggerParentPrimaryKeys();
}
