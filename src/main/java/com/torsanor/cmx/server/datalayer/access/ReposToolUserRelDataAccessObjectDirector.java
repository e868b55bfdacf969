/*
 * Builds and loads the tool-to-user link objects for the single table C_REPOS_TOOL_USER_REL. New
 * objects come from createDataObject, optionally with the tool row id already set. Loaded objects
 * come from a query that selects every column of that table, each row passed to the object's
 * populate. Bulk delete is handed to ReposToolUserRelBulkDelete, while bulk insert and bulk update
 * always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Director for the tools of users who aren't administrators (TOOL_USER_REL), read from the single
 * table C_REPOS_TOOL_USER_REL. Only bulk delete is supported among the bulk operations.
 */
public class ReposToolUserRelDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  public DataObject createDataObject()
  {
    return new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL);
  }

  public DataObject createDataObject(String toolRowId)
  {
    ReposToolUserRelDataAccessObject dataObject = new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL);
    // On a fresh object this also marks it changed and, while it is new, makes the tool row id its
    // primary key; a null argument changes nothing, because the field already holds null.
    dataObject.setToolRowId(toolRowId);
    return dataObject;
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    return new ReposToolUserRelBulkDelete(DataObjectType.TOOL_USER_REL);
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the ToolUserRel data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the ToolUserRel data object type as bulk update is not support.");
  }

  /** Selects every column, since populate reads each column by name. */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    query.addToSelectList(new SimpleColumn(ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL, "*"));
    query.addToFromList(new Table(ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL));
  }

  /** Only table number 1 exists. */
  protected String getTableName(int tableNumber)
  {
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      // Any number below 1 and any number above 1 both throw IllegalArgumentException, with
      // different messages.
      return ReposToolUserRelDataAccessObject.C_REPOS_TOOL_USER_REL;
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    ReposToolUserRelDataAccessObject dataObject = new ReposToolUserRelDataAccessObject(DataObjectType.TOOL_USER_REL);
    // populate trims the tool row id into the primary key and marks the object existing, so
    // committing it unchanged writes nothing.
    dataObject.populate(queryResult);
    return dataObject;
  }
}
