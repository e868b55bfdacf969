package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Class file for the ReposColumnDataAccessObjectDirector.
 *
 */
public class ReposColumnDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Category log = Category.getInstance(
    ReposColumnDataAccessObjectDirector.class);


  /**
   * Creates a data object for the Column data object type.
   *
   * @return The data object.
   */
  public DataObject createDataObject()
  {
    // Unlike the overload below, no row ID is passed, so the object is not tied to an existing
    // row.
    return new ReposColumnDataAccessObject(DataObjectType.COLUMN);
  }

  
  /**
   * Creates a data object for the Column data object type.
   *
   * @param rowId The row ID of the item.
   *
   * @return The data object.
   */
  public DataObject createDataObject(String rowId)
  {
    return new ReposColumnDataAccessObject(DataObjectType.COLUMN, rowId);
  }


  /**
   * Bulk delete is not supported for Column data objects.
   *
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // No bulk operation is supported for this type: the bulk delete, insert and update factories
    // all throw.
    throw new UnsupportedOperationException("Cannot create bulk delete object "
      + "of the Column data object type as bulk delete is not support.");
  }


  /**
   * Bulk insert is not supported for Column data objects.
   *
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object "
      + "of the Column data object type as bulk insert is not support.");
  }


  /**
   * Bulk update is not supported for Column data objects.
   *
   * @throws UnsupportedOperationException Always.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object "
      + "of the Column data object type as bulk update is not support.");
  }


  /**
   * Prepares the query to search for columns.
   *
   * @param query The query.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Selects every column of the single table, so populate receives whatever columns the table
    // holds.
    query.addToSelectList(new SimpleColumn("C_REPOS_COLUMN", "*"));

    query.addToFromList(new Table("C_REPOS_COLUMN"));
    
    // Rows come back in ascending SEQ order; without this clause the order is left to the
    // database.
    query.addOrderByAscending(new SimpleColumn("SEQ"));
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
      return "C_REPOS_COLUMN";
    }

    throw new IllegalArgumentException("There is no table with the number "
      + "\"" + tableNumber + "\".");
  }


  /**
   * Builds a column data object from the supplied result set.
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
      new ReposColumnDataAccessObject(DataObjectType.COLUMN);

    dataObject.populate(queryResult);

    // The cast is needed only because of the declared variable type; createDataObject returns the
    // same class directly as a DataObject.
    return (DataObject) dataObject;
  }
}
