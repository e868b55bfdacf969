package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "GoldenSourceSystem" that is equivalent to the
 * C_REPOS_GOLDEN_SOURCE_SYSTEM table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposGoldenSourceSystemDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param key The primary key.
   */
  public void setPrimaryKey(String key);

  /**
   * Returns the value of the table id column.
   *
   * @return The table id.
   */
  public String getTableId();

  /**
   * Sets the value of the table id column.
   *
   * @param tableRowId The table id.
   */
  public void setTableId(String tableRowId);

  /**
   * Returns the value of the system id column.
   *
   * @return The system id.
   */
  public String getSystemId();

  /**
   * Sets the value of the system id column.
   *
   * @param systemRowId The system id.
   */
  public void setSystemId(String systemRowId);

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
   * Returns the value of the golden source indicator column.
   *
   * @return The golden source indicator.
   */
  public Boolean getGoldenSourceIndicator();

  /**
   * Sets the value of the golden source indicator column.
   *
   * @param goldenSourceIndicator The golden source indicator.
   */
  public void setGoldenSourceIndicator(Boolean goldenSourceIndicator);
}
