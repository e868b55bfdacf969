package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ValidationRuleSqlColumn" that is equivalent to the
 * C_REPOS_VALID_SQL_COL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposValidationRuleSqlColumnDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param aPrimaryKey The primary key.
   */
  public void setPrimaryKey(String aPrimaryKey);

  /**
   * Returns the value of the validation rule row ID column.
   *
   * @return The validation rule row ID.
   */
  public String getValidationRuleRowId();

  /**
   * Sets the value of the validation rule row ID column.
   *
   * @param aValidationRuleRowId The validation rule row ID.
   */
  public void setValidationRuleRowId(String aValidationRuleRowId);

  /**
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowId();

  /**
   * Sets the value of the column row ID column.
   *
   * @param aColumnRowId The column row ID.
   */
  public void setColumnRowId(String aColumnRowId);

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
   * @param aCreator The creator.
   */
  public void setCreator(String aCreator);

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
