/*
 * Connects log-module rows to the generic database director. It creates empty or keyed
 * ReposLogModuleDataAccessObject instances, adds a select of every column of C_REPOS_LOG_MODULE to
 * queries, and turns each result row into a populated object. All three bulk insert, update and
 * delete factories throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposLogModuleDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter{

  private static Category log =  Category.getInstance(ReposLogModuleDataAccessObjectDirector.class ) ;

  public ReposLogModuleDataAccessObjectDirector() {
  }

  public DataObject createDataObject() {
    return( new ReposLogModuleDataAccessObject(DataObjectType.LOG_MODULE)) ;
  }

  public DataObject createDataObject( String primaryKey) {
    return( new ReposLogModuleDataAccessObject(DataObjectType.LOG_MODULE, primaryKey)) ;
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the LogModule data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the LogModule data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(){
    throw new UnsupportedOperationException("Cannot create bulk update object of the LogModule data object type as bulk update is not support.");
  }

  /**
   * Selects C_REPOS_LOG_MODULE.* so populate can find every column by name.
   */
  protected void prepareQuery( SelectStatementBuilder selectQuery) {

    // Specify table and columns to be selected
    //
    selectQuery.addToSelectList( new SimpleColumn( ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE, "*")) ;
    selectQuery.addToFromList( new Table(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE)) ;
  }

  /**
   * Only one table exists, numbered from 1. Example: 1 returns the table name, while 0 or 2 throws
   * IllegalArgumentException.
   */
  protected String getTableName( int tableNumber) {

    if (tableNumber < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.") ;
    } else if (tableNumber == 1) {
      return(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE);

    } else {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".") ;
    }
  }

  /**
   * Each row becomes a fresh object. populate marks it existing, so an untouched loaded row issues
   * no SQL on commit.
   */
  protected DataObject loadDataObjectFromResultSet( ResultSet rowResultSet)
      throws SQLException, DataAccessException {

    DataAccessObjectForDatabase reposLogModuleDataAccessObject ;

    reposLogModuleDataAccessObject = new ReposLogModuleDataAccessObject( DataObjectType.LOG_MODULE);
    reposLogModuleDataAccessObject.populate( rowResultSet);
    return( (DataObject) reposLogModuleDataAccessObject) ;
  }

}
