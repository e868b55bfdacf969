package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Class file for the ReposCleanseMappingDataAccessObjectDirector.
 * 
 */
public class ReposCleanseMappingDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(
    ReposCleanseMappingDataAccessObjectDirector.class);


  /**
   * Creates a data object for the CleanseMapping data object type.
   *
   * @return The data object.
   */
  public DataObject createDataObject()
  {
    // Unlike the overload below, no row ID is passed, so the object is not tied to an existing
    // row.
    return new ReposCleanseMappingDataAccessObject(
      DataObjectType.CLEANSE_MAPPING);
  }


  /**
   * Creates a data object for the CleanseMapping data object type.
   *
   * @param rowId The row ID of the item.
   *
   * @return The data object.
   */
  public DataObject createDataObject(String rowId)
  {
    return new ReposCleanseMappingDataAccessObject(
      DataObjectType.CLEANSE_MAPPING, rowId);
  }


  /**
   * Bulk delete is not supported for cleanse function mappings.
   * 
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // No bulk operation is supported for this type: the bulk delete, insert and update factories
    // all throw.
    throw new UnsupportedOperationException("Cannot create bulk delete object "
      + "of the CleanseMapping data object type as bulk delete is not support.");
  }


  /**
   * Bulk insert is not supported for cleanse function mappings.
   * 
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object "
      + "of the CleanseMapping data object type as bulk insert is not support.");
  }


  /**
   * Bulk update is not supported for cleanse function mappings.
   * 
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object "
      + "of the CleanseMapping data object type as bulk update is not support.");
  }


  /**
   * Prepares the query to search for cleanse function mappings.
   *
   * @param query The query.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Selects every column of the single table, so populate receives whatever columns the table
    // holds.
    query.addToSelectList(new SimpleColumn("C_REPOS_CL_TABLE_FUNCTION_MAP", "*"));

    // No ORDER BY is added here, unlike the other directors, so rows come back in whatever order
    // the database returns.
    query.addToFromList(new Table("C_REPOS_CL_TABLE_FUNCTION_MAP"));
  }


  /**
   * Returns the name of the table that is related to the passed in table
   * number.
   *
   * @param tableNumber The table number.
   *
   * @return The table name.
   */
  protected String getTableName(int tableNumber)
  {
    // Table numbers are 1-based; zero and negative numbers are rejected first.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }

    // Only one table backs this type, so 1 is the sole valid number; 2 or more falls through to
    // the exception below.
    if (tableNumber == 1)
    {
      return "C_REPOS_CL_TABLE_FUNCTION_MAP";
    }

    throw new IllegalArgumentException("There is no table with the number "
      + "\"" + tableNumber + "\".");
  }


  /**
   * Builds a cleanse function mapping data object from the supplied result set.
   *
   * @param queryResult The result set.
   *
   * @return The data object.
   *
   * @throws SQLException Thrown if the data cannot be extracted from the result
   *           set.
   * @throws DataAccessException Thrown if there is an error loading the data
   *           object.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws
      SQLException,
      DataAccessException
  {
    // A fresh object is built for each row, so loaded objects never share state.
    DataAccessObjectForDatabase dataObject =
      new ReposCleanseMappingDataAccessObject(DataObjectType.CLEANSE_MAPPING);

    dataObject.populate(queryResult);

    // The cast is needed only because of the declared variable type; createDataObject returns the
    // same class directly as a DataObject.
    return (DataObject) dataObject;
  }
}
