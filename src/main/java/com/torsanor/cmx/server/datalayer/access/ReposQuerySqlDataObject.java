package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "QuerySql" that is equivalent to the
 * C_REPOS_QUERY_SQL table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposQuerySqlDataObject extends DataObject
{
  /**
   * Sets the primary key.
   *
   * @param newKeyValue The primary key.
   */
  public void setPrimaryKey(String newKeyValue);

  /**
   * Returns the value of the row ID column.
   *
   * @return The row ID.
   */
  public String getRowId();

  /**
   * Sets the value of the row ID column.
   *
   * @param newRowId The row ID.
   */
  public void setRowId(String newRowId);

  /**
   * Returns the value of the sql detail column.
   *
   * @return The sql detail.
   */
  public String getSqlDetail();

  /**
   * Sets the value of the sql detail column.
   *
   * @param newSqlDetail The sql detail.
   */
  public void setSqlDetail(String newSqlDetail);

  /**
   * Returns the value of the sql seq column.
   *
   * @return The sql seq.
   */
  public Integer getSqlSeq();

  /**
   * Sets the value of the sql seq column.
   *
   * @param newSqlSeq The sql seq.
   */
  public void setSqlSeq(Integer newSqlSeq);
}
