/*
 * Connects the generic database data-access layer to C_REPOS_HM_BLOB. It creates
 * ReposHmBlobDataAccessObject instances, supplies a select over every column of that single table,
 * and turns each result row into an object through populate. Bulk delete, insert and update are
 * refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposHmBlobDataAccessObjectDirector
  extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * Class-level log4j category for this director.
     */
    private static Category log =
    Category.getInstance(ReposHmBlobDataAccessObjectDirector.class);
    
    // =============================================================================
    //                               Construction 
    // =============================================================================

    // Default Constructor will adequetely instantiate this object

    
    // =============================================================================
    //                              Factory Creation  
    // =============================================================================
    public DataObject createDataObject() {      
      // New objects are created with the HM_BLOB type and, with no key, start without a row id.
      return new ReposHmBlobDataAccessObject(DataObjectType.HM_BLOB);
    }
    

    public DataObject createDataObject(String primaryKey) {
      return new ReposHmBlobDataAccessObject(DataObjectType.HM_BLOB, primaryKey);
    }
    
    /**
     * The three bulk factories all throw, so only row-by-row commit is available for this type.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
      throw new UnsupportedOperationException(
          "Cannot create bulk delete object of the " +
          "HmBlob data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException(
          "Cannot create bulk insert object of the " +
          "HmBlob data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException(
          "Cannot create bulk update object of the " +
          "HmBlob data object type as bulk update is not support.");
    }
    

    // =============================================================================
    //                              Select Statements
    // =============================================================================
    protected void prepareQuery(SelectStatementBuilder query) {
      // Selects all columns of the one table, so populate can read every column by its name.
      query.addToSelectList(new SimpleColumn("C_REPOS_HM_BLOB", "*"));
      query.addToFromList(new Table("C_REPOS_HM_BLOB"));
    }
    
    /**
     * Only table number 1 exists; numbers below 1 and above 1 both throw IllegalArgumentException
     * with their own message.
     */
    protected String getTableName(int tableNumber) {
      if (tableNumber < 1)
        throw new IllegalArgumentException("Table numbers must start at 1.");
      else if (tableNumber == 1)
        return "C_REPOS_HM_BLOB";
      else 
        throw new IllegalArgumentException(
          "There is no table with the number \"" +
            tableNumber + "\".");
    }
    
    /**
     * Each row becomes a fresh object whose populate call leaves it EXISTING, so loaded rows are
     * not committed until changed.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
      throws SQLException , DataAccessException {
        DataAccessObjectForDatabase dataObject = 
          new ReposHmBlobDataAccessObject(DataObjectType.HM_BLOB);
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }

}
