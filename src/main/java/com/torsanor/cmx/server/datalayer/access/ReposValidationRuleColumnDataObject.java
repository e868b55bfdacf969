package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ValidationRuleColumn" that is equivalent to the
 * C_REPOS_VALID_RULE_COL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposValidationRuleColumnDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param value The primary key.
   */
  public void setPrimaryKey(String value);

  /**
   * Returns the value of the validation rule row ID column.
   *
   * @return The validation rule row ID.
   */
  public String getValidationRuleRowId();

  /**
   * Sets the value of the validation rule row ID column.
   *
   * @param value The validation rule row ID.
   */
  public void setValidationRuleRowId(String value);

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
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowId();

  /**
   * Sets the value of the column row ID column.
   *
   * @param value The column row ID.
   */
  public void setColumnRowId(String value);

  /**
   * Returns the value of the downgrade percentage column.
   *
   * @return The downgrade percentage.
   */
  public Integer getDowngradePercentage();

  /**
   * Sets the value of the downgrade percentage column.
   *
   * @param value The downgrade percentage.
   */
  public void setDowngradePercentage(Integer value);

  /**
   * Returns the value of the reserve minimum trust column.
   *
   * @return The reserve minimum trust.
   */
  public Integer getReserveMinimumTrust();

  /**
   * Sets the value of the reserve minimum trust column.
   *
   * @param value The reserve minimum trust.
   */
  public void setReserveMinimumTrust(Integer value);
}
