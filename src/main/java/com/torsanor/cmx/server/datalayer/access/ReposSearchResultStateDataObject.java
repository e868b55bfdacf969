package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This interface represents a data object of the type "SearchResultState" that is equivalent to the
 * C_REPOS_SEARCH_RESULT_STATE table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposSearchResultStateDataObject extends DataObject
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
   * Returns the value of the search type column.
   *
   * @return The search type.
   */
  public String getSearchType();

  /**
   * Sets the value of the search type column.
   *
   * @param value The search type.
   */
  public void setSearchType(String value);

  /**
   * Returns the value of the table name column.
   *
   * @return The table name.
   */
  public String getTableName();

  /**
   * Sets the value of the table name column.
   *
   * @param value The table name.
   */
  public void setTableName(String value);

  /**
   * Returns the value of the sorting column.
   *
   * @return The sorting.
   */
  public String getSorting();

  /**
   * Sets the value of the sorting column.
   *
   * @param value The sorting.
   */
  public void setSorting(String value);

  /**
   * Returns the value of the query column.
   *
   * @return The query.
   */
  public byte[] getQuery();

  /**
   * Sets the value of the query column.
   *
   * @param value The query.
   */
  public void setQuery(byte[] value);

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
   * Returns the value of the create date column.
   *
   * @return The create date.
   */
  public Timestamp getCreateDate();

  /**
   * Sets the value of the create date column.
   *
   * @param value The create date.
   */
  public void setCreateDate(Timestamp value);

  /**
   * Returns the value of the access by column.
   *
   * @return The access by.
   */
  public String getAccessBy();

  /**
   * Sets the value of the access by column.
   *
   * @param value The access by.
   */
  public void setAccessBy(String value);

  /**
   * Returns the value of the last access date column.
   *
   * @return The last access date.
   */
  public Timestamp getLastAccessDate();

  /**
   * Sets the value of the last access date column.
   *
   * @param value The last access date.
   */
  public void setLastAccessDate(Timestamp value);
}
