/*
 * Supplies a generic database adapter with the parts specific to the C_REPOS_CL_FUNCTION_LIB_PROP
 * table. It offers factories for new or row-id-keyed data objects of the
 * CLEANSE_FUNCTION_LIBRARY_PROPERTY type, the select and from lists that read the table, the
 * mapping from table number to name, and turning a result row into a populated object. Every bulk
 * delete, insert and update factory throws UnsupportedOperationException, so this type is handled
 * one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposCleanseFunctionLibraryPropertyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(ReposCleanseFunctionLibraryPropertyDataAccessObjectDirector.class);

  public ReposCleanseFunctionLibraryPropertyDataAccessObjectDirector()
  {}

  public DataObject createDataObject()
  {
    return new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
  }

  public DataObject createDataObject(String rowId)
  {
    // Same class and type constant as the no-argument factory. The row id is handed to the
    // constructor unchecked.
    return new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // The bulk factories fail at once rather than returning null, so a caller asking for bulk work
    // finds out here and not later.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the CleanseFunctionLibraryProperty data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseFunctionLibraryProperty data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseFunctionLibraryProperty data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Selecting "*" qualified by the table name takes every column of the one table, so no column
    // list has to be kept here.
    query.addToSelectList(new SimpleColumn("C_REPOS_CL_FUNCTION_LIB_PROP", "*"));
    query.addToFromList(new Table("C_REPOS_CL_FUNCTION_LIB_PROP"));
  }

  protected String getTableName(int tableNumber)
  {
    // Table numbers are one-based and only table 1 exists. For example, 0 reports "must start at
    // 1", 1 returns the table name, and 2 reports no table with the number "2".
    if (tableNumber < 1)
      throw new IllegalArgumentException("Table numbers must start at 1.");

    if (tableNumber == 1)
      return "C_REPOS_CL_FUNCTION_LIB_PROP";

    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject = new ReposCleanseFunctionLibraryPropertyDataAccessObject(DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
    // A fresh object is built for each row, and populate fills it from the result set's current
    // row, so the caller must already have moved the cursor onto a row.
    dataObject.populate(queryResult);
    // The cast is needed because the local is typed as DataAccessObjectForDatabase so that
    // populate can be reached.
    return (DataObject) dataObject;
  }
}
