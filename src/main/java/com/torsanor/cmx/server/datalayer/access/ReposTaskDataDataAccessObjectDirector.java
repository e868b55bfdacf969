package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/** Director class for building/retrieving REPOS_TASK_DATA data objects.
  */
public class ReposTaskDataDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Reference to the log.
    */
  private static Category log = Category.getInstance( ReposTaskDataDataAccessObjectDirector.class );

  /**
   * Takes no arguments and keeps no per-instance state. The data object type is fixed on each
   * object it creates.
   */
  public ReposTaskDataDataAccessObjectDirector()
  {
  }

  /** Creates a new ReposTaskDataDataAccessObject object.
    *
    * @return a ReposTaskDataDataAccessObject object.
    */
  public DataObject createDataObject()
  {
    // Every new object gets DataObjectType.TASK_DATA, and no primary key is set here.
    return new ReposTaskDataDataAccessObject( DataObjectType.TASK_DATA );
  }

  /** Creates a new ReposTaskDataDataAccessObject object.
    *
    * @param rowId the primary key value to which the REPOS_TASK_DATA data object will be set.
    *
    * @return a ReposTaskDataDataAccessObject object.
    */
  public DataObject createDataObject( String rowId )
  {
    // The given row id becomes the new object's primary key.
    return new ReposTaskDataDataAccessObject( DataObjectType.TASK_DATA, rowId );
  }

  /** As the bulk delete capability is not supported, calling this method will 
    * result in an UnsupportedOperationException being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk delete is not 
    * supported for REPOS_TASK_DATA data objects.
    */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Every bulk factory method for this type throws, so callers must handle this type one object
    // at a time.
    throw new UnsupportedOperationException( 
      "Cannot create bulk delete object of the TaskData data object type as bulk delete is not support." );
  }
  
  /** As the bulk insert capability is not supported, calling this method will result in an UnsupportedOperationException
    * being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk insert is not 
    * supported for REPOS_TASK_DATA data objects.
    */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException( 
      "Cannot create bulk insert object of the TaskData data object type as bulk insert is not support." );
  }
  
  /** As the bulk update capability is not supported, calling this method will result in an UnsupportedOperationException
    * being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk update is not 
    * supported for REPOS_TASK_DATA data objects.
    */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException( 
      "Cannot create bulk update object of the TaskData data object type as bulk update is not support." );
  }
  
  /** Prepare a build a SQL query statement that will be used to retrieve TASK_DATA data.
    * 
    * @param query the builder to which the query details will be added. 
    */
  protected void prepareQuery( SelectStatementBuilder query )
  {
    // All columns of the table are selected so that the row loader can read whichever columns it
    // needs by name.
    query.addToSelectList( new SimpleColumn( "C_REPOS_TASK_DATA", "*" ) );
    query.addToFromList( new Table( "C_REPOS_TASK_DATA" ) );
  }
  
  /** Retrieve the table name for the given table number.
    * 
    * @param tableNumber the number of the table for which the table name is returned.
    * 
    * @return the name of the table for the given table number.
    * 
    * @exception IllegalArgumentException Thrown when a table with the given number does not exist.
    */
  protected String getTableName( int tableNumber )
  {
    // Table numbers are 1-based, so 0 and negative numbers are rejected before the lookup.
    if( tableNumber < 1 )
    {
      throw new IllegalArgumentException( "Table numbers must start at 1." );
    }
    
    // This type maps to a single table, so 1 is the only valid number. Numbers of 2 and above fall
    // through to the exception below.
    if( tableNumber == 1 )
    {
      return "C_REPOS_TASK_DATA";
    }
    
    throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
  }
  
  /** Load an ReposTaskDataDataAccessObject object from a queries result set.
    * 
    * @param queryResult the query result set.
    * 
    * @return a populated ReposTaskDataDataAccessObject object.
    * 
    * @throws SQLException Thrown when a SQL error occurs while data from the result set.
    * @throws DataAccessException Thrown when an error occurs while loading data.
    */
  protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws SQLException, DataAccessException
  {
    // A fresh object is built on each call, so every result row becomes its own instance. The
    // caller positions the cursor on the row before calling.
    DataAccessObjectForDatabase dataObject = new ReposTaskDataDataAccessObject( DataObjectType.TASK_DATA );
    dataObject.populate( queryResult );
    return (DataObject) dataObject;
  }
}
