package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/** Director class for building/retrieving REPOS_TOOL data objects.
  *
  * @see ReposToolDataObject
  * @see ReposToolDataAccessObject
  */
public class ReposToolDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Reference to the log.
    */
  private static Category log = Category.getInstance( ReposToolDataAccessObjectDirector.class );

  /**
   * Takes no arguments and keeps no per-instance state. The data object type is fixed on each
   * object it creates.
   */
  public ReposToolDataAccessObjectDirector()
  {
  }

  /** Creates a new ReposToolDataAccessObject object.
    *
    * @return a ReposToolDataAccessObject object.
    */
  public DataObject createDataObject()
  {
    // Every new object gets DataObjectType.TOOL, with the "CMX" creator default and no key.
    return new ReposToolDataAccessObject( DataObjectType.TOOL );
  }

  /** Creates a new ReposToolDataAccessObject object.
    *
    * @param primaryKey the primary key value to which the REPOS_TOOL data object will be set.
    *
    * @return a ReposToolDataAccessObject object.
    */
  public DataObject createDataObject( String primaryKey )
  {
    // The given value becomes both the primary key and the ROWID_TOOL field of the new object.
    return new ReposToolDataAccessObject( DataObjectType.TOOL, primaryKey );
  }

  /** As the bulk delete capability is not supported, calling this method will 
    * result in an UnsupportedOperationException being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk delete is not 
    * supported for REPOS_TOOL data objects.
    */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Every bulk factory method for this type throws, so callers must handle this type one object
    // at a time.
    throw new UnsupportedOperationException( 
      "Cannot create bulk delete object of the Tool data object type as bulk delete is not support." );
  }
  
  /** As the bulk insert capability is not supported, calling this method will result in an UnsupportedOperationException
    * being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk insert is not 
    * supported for REPOS_TOOL data objects.
    */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException( 
      "Cannot create bulk insert object of the Tool data object type as bulk insert is not support." );
  }
  
  /** As the bulk update capability is not supported, calling this method will result in an UnsupportedOperationException
    * being thrown.
    * 
    * @return nothing as this method always results in an exception being thrown.
    * 
    * @exception UnsupportedOperationException Always thrown when this method is called as bulk update is not 
    * supported for REPOS_TOOL data objects.
    */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException( 
      "Cannot create bulk update object of the Tool data object type as bulk update is not support." );
  }
  
  /** Prepare a build a SQL query statement that will be used to retrieve TOOL data.
    * 
    * @param query the builder to which the query details will be added. 
    */
  protected void prepareQuery( SelectStatementBuilder query )
  {
    // All columns are selected because populate reads every REPOS_TOOL column by name. A missing
    // column would fail the load.
    query.addToSelectList( new SimpleColumn( "C_REPOS_TOOL", "*" ) );
    query.addToFromList( new Table( "C_REPOS_TOOL" ) );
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
      return "C_REPOS_TOOL";
    }
    
    throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
  }
  
  /** Load an ReposToolDataAccessObject object from a queries result set.
    * 
    * @param data the query result set.
    * 
    * @return a populated ReposToolDataAccessObject object.
    * 
    * @throws SQLException Thrown when a SQL error occurs while data from the result set.
    * @throws DataAccessException Thrown when an error occurs while loading data.
    */
  protected DataObject loadDataObjectFromResultSet( ResultSet data ) throws SQLException, DataAccessException
  {
    // A fresh object is built for each row. populate reads only the current row and does not move
    // the cursor.
    DataAccessObjectForDatabase dataObject = new ReposToolDataAccessObject( DataObjectType.TOOL );
    dataObject.populate( data );
    return (DataObject) dataObject;
  }
}
