/*
 * Builds SIF_OBJECT_STATE data objects, either empty or keyed by a row id, and loads them from
 * query rows of C_REPOS_SIF_OBJECT_STATE. prepareQuery and getTableName both name that one table,
 * and loadDataObjectFromResultSet turns each result row into a populated object.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Director for the checksums of the objects that ORS-specific SIF objects were generated from
 * (SIF_OBJECT_STATE), read from the single table C_REPOS_SIF_OBJECT_STATE. No bulk operation is
 * supported.
 */
public class ReposSifObjectStateDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  public DataObject createDataObject()
  {
    return new ReposSifObjectStateDataAccessObject(DataObjectType.SIF_OBJECT_STATE);
  }

  /**
   * The row id becomes the primary key through the object's constructor; no row is read here.
   */
  public DataObject createDataObject(String rowId)
  {
    return new ReposSifObjectStateDataAccessObject(DataObjectType.SIF_OBJECT_STATE, rowId);
  }

  /**
   * All three bulk factories throw, so objects of this type are written only through their own
   * commit.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the SifObjectState data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the SifObjectState data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the SifObjectState data object type as bulk update is not support.");
  }

  /** Selects every column, since populate reads each column by name. */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    query.addToSelectList(new SimpleColumn(ReposSifObjectStateDataAccessObject.C_REPOS_SIF_OBJECT_STATE, "*"));
    query.addToFromList(new Table(ReposSifObjectStateDataAccessObject.C_REPOS_SIF_OBJECT_STATE));
  }

  /** Only table number 1 exists. */
  protected String getTableName(int tableNumber)
  {
    // Numbers below 1 and above 1 both throw IllegalArgumentException, with separate messages.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      return ReposSifObjectStateDataAccessObject.C_REPOS_SIF_OBJECT_STATE;
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    // populate marks the object existing and clears its old status, so a commit on the returned
    // object writes nothing until a setter is called.
    ReposSifObjectStateDataAccessObject dataObject = new ReposSifObjectStateDataAccessObject(DataObjectType.SIF_OBJECT_STATE);
    dataObject.populate(queryResult);
    return dataObject;
  }
}
