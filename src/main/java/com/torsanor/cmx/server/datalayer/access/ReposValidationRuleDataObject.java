package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "ValidationRule" that is equivalent to the
 * C_REPOS_VALID_RULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposValidationRuleDataObject extends DataObject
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
   * @param rowId The row ID.
   */
  public void setRowId(String rowId);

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
   * @param creator The creator.
   */
  public void setCreator(String creator);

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
   * Returns the value of the valid rule type row ID column.
   *
   * @return The valid rule type row ID.
   */
  public Integer getValidRuleTypeRowId();

  /**
   * Sets the value of the valid rule type row ID column.
   *
   * @param validRuleTypeRowId The valid rule type row ID.
   */
  public void setValidRuleTypeRowId(Integer validRuleTypeRowId);

  /**
   * Returns the value of the base object id column.
   *
   * @return The base object id.
   */
  public String getBaseObjectId();

  /**
   * Sets the value of the base object id column.
   *
   * @param baseObjectId The base object id.
   */
  public void setBaseObjectId(String baseObjectId);

  /**
   * Returns the value of the sql where clause column.
   *
   * @return The sql where clause.
   */
  public String getSqlWhereClause();

  /**
   * Sets the value of the sql where clause column.
   *
   * @param sqlWhereClause The sql where clause.
   */
  public void setSqlWhereClause(String sqlWhereClause);

  /**
   * Returns the value of the execution sequence column.
   *
   * @return The execution sequence.
   */
  public Integer getExecutionSequence();

  /**
   * Sets the value of the execution sequence column.
   *
   * @param executionSequence The execution sequence.
   */
  public void setExecutionSequence(Integer executionSequence);

  /**
   * Returns the value of the name column.
   *
   * @return The name.
   */
  public String getName();

  /**
   * Sets the value of the name column.
   *
   * @param name The name.
   */
  public void setName(String name);

  /**
   * Returns the value of the column row ID column.
   *
   * @return The column row ID.
   */
  public String getColumnRowId();

  /**
   * Sets the value of the column row ID column.
   *
   * @param columnRowId The column row ID.
   */
  public void setColumnRowId(String columnRowId);

  /**
   * Returns the value of the downgrade percentage column.
   *
   * @return The downgrade percentage.
   */
  public Integer getDowngradePercentage();

  /**
   * Sets the value of the downgrade percentage column.
   *
   * @param downgradePercentage The downgrade percentage.
   */
  public void setDowngradePercentage(Integer downgradePercentage);

  /**
   * Returns the value of the reserve minimum trust column.
   *
   * @return The reserve minimum trust.
   */
  public Integer getReserveMinimumTrust();

  /**
   * Sets the value of the reserve minimum trust column.
   *
   * @param reserveMinimumTrust The reserve minimum trust.
   */
  public void setReserveMinimumTrust(Integer reserveMinimumTrust);
}
