/*
 * Creates and loads case-value data objects for the C_REPOS_CL_CASE_VALUE table. The factory
 * methods hand out objects of type CLEANSE_CASE_VALUE, and every bulk operation is refused.
 * Loading builds the select in prepareQuery, then turns each result row into an object through
 * loadDataObjectFromResultSet, which relies on the object's populate.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposCleanseCaseValueDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Category log = Category.getInstance(ReposCleanseCaseValueDataAccessObjectDirector.class);

  

  //====================================================================================
  public DataObject createDataObject() {
    // The object starts with a null key and creator "CMX" until it is keyed or populated.
    return new ReposCleanseCaseValueDataAccessObject(DataObjectType.CLEANSE_CASE_VALUE);
  }  
  
  //====================================================================================
  public DataObject createDataObject(String rowId) {
    // The object's setPrimaryKey override copies rowId into the function rowid as well as the base
    // key.
    return new ReposCleanseCaseValueDataAccessObject(DataObjectType.CLEANSE_CASE_VALUE, rowId);
  }  

  //====================================================================================
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    // All three bulk factories throw, so callers must commit these objects one at a time.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the CleanseCaseValue data object type as bulk delete is not support.");
  }

  //=============================================================================================
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the CleanseCaseValue data object type as bulk insert is not support.");
  }

  //=============================================================================================
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of the CleanseCaseValue data object type as bulk update is not support.");
  }

  //------------------------------------------------------------------------------------
  protected void prepareQuery(SelectStatementBuilder query) {
    // Selecting "*" supplies every column, which populate needs because it reads each column by
    // name.
    query.addToSelectList(new SimpleColumn("C_REPOS_CL_CASE_VALUE", "*"));
    query.addToFromList(new Table("C_REPOS_CL_CASE_VALUE"));
  }

  //------------------------------------------------------------------------------------
  protected String getTableName(int tableNumber) {
    // Only table number 1 exists; for example, 0 and 2 both throw, with different messages.
    if(tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
    if(tableNumber == 1) return "C_REPOS_CL_CASE_VALUE";
    throw new IllegalArgumentException("There is no table with the number \""+tableNumber+"\".");
  }


  //------------------------------------------------------------------------------------
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    DataAccessObjectForDatabase dataObject = new ReposCleanseCaseValueDataAccessObject(
        DataObjectType.CLEANSE_CASE_VALUE
    );
    // populate sets the key from ROWID_CL_FUNCTION and marks the object existing, so commit skips
    // it until a setter changes a value.
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }
}
