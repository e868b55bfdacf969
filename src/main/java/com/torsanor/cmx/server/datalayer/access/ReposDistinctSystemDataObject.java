package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "DistinctSystem" that is equivalent to the
 * C_REPOS_DISTINCT_SYSTEM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposDistinctSystemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

  /**
   * Returns the value of the table row ID column.
   *
   * @return The table row ID.
   */
  public String getTableRowId();

  /**
   * Sets the value of the table row ID column.
   *
   * @param tableRowId The table row ID.
   */
  public void setTableRowId(String tableRowId);

  /**
   * Returns the value of the system row ID column.
   *
   * @return The system row ID.
   */
  public String getSystemRowId();

  /**
   * Sets the value of the system row ID column.
   *
   * @param systemRowId The system row ID.
   */
  public void setSystemRowId(String systemRowId);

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
   * @param creator The creator.
   */
  public void setCreator(String creator);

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
   * Returns the value of the distinct system indicator column.
   *
   * @return The distinct system indicator.
   */
  public Boolean getDistinctSystemIndicator();

  /**
   * Sets the value of the distinct system indicator column.
   *
   * @param distinctSystemIndicator The distinct system indicator.
   */
  public void setDistinctSystemIndicator(Boolean distinctSystemIndicator);

  /**
   * Returns the value of the auto rules only indicator column.
   *
   * @return The auto rules only indicator.
   */
  public Boolean getAutoRulesOnlyIndicator();

  /**
   * Sets the value of the auto rules only indicator column.
   *
   * @param autoRulesOnlyIndicator The auto rules only indicator.
   */
  public void setAutoRulesOnlyIndicator(Boolean autoRulesOnlyIndicator);
}
