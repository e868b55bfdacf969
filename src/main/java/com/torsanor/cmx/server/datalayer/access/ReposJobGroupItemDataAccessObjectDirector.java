package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for job group item data objects, loaded from the C_REPOS_JOB_GROUP_ITEMS table. The
 * three bulk methods always throw, so callers must commit these objects one by one.
 */
public class ReposJobGroupItemDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Used for logging all log messages from this class. */
  private static Category mLog = Category.getInstance(ReposJobGroupItemDataAccessObjectDirector.class);
    

  /**
   * This allows us to create the actual data object that this class is a Director for.
   * @return An object that is an instance of (a subclass of) the {@link DataObject} class.
   */
  public DataObject createDataObject()
  {
    // The type is fixed to JOB_GROUP_ITEM, so every object this director makes reports that type.
    return new ReposJobGroupItemDataAccessObject(DataObjectType.JOB_GROUP_ITEM);
  }

  /**
   * This allows us to create the actual data object that this class is a Director for.
   * @param primaryKey The primary key to assign to the new data object.
   * @return An object that is an instance of (a subclass of) the {@link DataObject} class.
   */
  public DataObject createDataObject(String primaryKey)
  {
    return new ReposJobGroupItemDataAccessObject(DataObjectType.JOB_GROUP_ITEM, primaryKey);
  }

  /**
   * Bulk delete is not supported for this data object type.
   * @return Never returns normally.
   * @throws UnsupportedOperationException always.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the JobGroupItem data object " +
      "type as bulk delete is not support.");
  }

  /**
   * Bulk insert is not supported for this data object type.
   * @return Never returns normally.
   * @throws UnsupportedOperationException always.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the JobGroupItem data object " +
      "type as bulk insert is not support.");
  }

  /**
   * Bulk update is not supported for this data object type.
   * @return Never returns normally.
   * @throws UnsupportedOperationException always.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the JobGroupItem data object " +
      "type as bulk update is not support.");
  }

  /**
   * Fills in the select statement used to load the data objects, ordered by item level.
   * @param query The query to which the select list, from list and ordering are added.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    query.addToSelectList(new SimpleColumn("C_REPOS_JOB_GROUP_ITEMS", "*"));
    query.addToFromList(new Table("C_REPOS_JOB_GROUP_ITEMS"));
    // Rows come back sorted by ITEM_LEVEL ascending, so callers receive items level by level.
    // Dropping this order changes the sequence in which the objects are loaded.
    query.addOrderByAscending(new SimpleColumn("ITEM_LEVEL"));
  }
  
  /**
   * Gets the name of the table that this dataObject goes with.
   * @param tableNumber The sequence number of the table, starting at 1.
   * @return The name of the table associated with the table sequence number received.
   * @throws IllegalArgumentException When the table number is below 1 or refers to no table.
   */
  protected String getTableName(int tableNumber)
  {
    // Table number 1 is the only valid number for this type. Zero or a negative number throws
    // here, and 2 or more throws below.
    if (tableNumber < 1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    else if (tableNumber == 1)
    {
      return "C_REPOS_JOB_GROUP_ITEMS";
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }
  
  /**
   * This is used to create a particular type of DataObject from the data in the result set.
   * @param queryResult the {@link ResultSet} that contains the data that should be used to 
   * populate the data object instance being created.
   * @return A {@link DataObject} instance.
   * @throws SQLException Thrown if there is a problem retrieving a value from the ResultSet.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
    throws SQLException, DataAccessException
  {
    // A new object is built for each row. The cursor is not moved here, so the caller must already
    // have it on the row to read.
    DataAccessObjectForDatabase result = 
      new ReposJobGroupItemDataAccessObject(DataObjectType.JOB_GROUP_ITEM);
    
    result.populate(queryResult);
    
    return (DataObject)result;
  }
}
