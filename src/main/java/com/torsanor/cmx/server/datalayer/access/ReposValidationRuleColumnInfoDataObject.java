package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "ValidationRuleColumnInfo" that is equivalent to the
 * C_REPOS_VALID_RULE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposValidationRuleColumnInfoDataObject extends DataObject
{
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
