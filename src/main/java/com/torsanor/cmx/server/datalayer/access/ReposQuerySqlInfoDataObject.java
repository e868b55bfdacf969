package com.torsanor.cmx.server.datalayer.access;

/**
 * This interface represents a data object of the type "QuerySqlInfo" that is equivalent to the
 * C_REPOS_QUERY table.  It gives access to the information about a row of that table and
 * allows modification of that data.
 */
public interface ReposQuerySqlInfoDataObject extends DataObject
{
  /**
   * Returns the value of the sql detail column.
   *
   * @return The sql detail.
   */
  public String getSqlDetail();

  /**
   * Returns the value of the sql seq column.
   *
   * @return The sql seq.
   */
  public Integer getSqlSeq();
}
