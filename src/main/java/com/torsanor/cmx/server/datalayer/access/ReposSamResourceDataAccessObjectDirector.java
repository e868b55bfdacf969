package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
* This class is responsible for dynamically building a C_REPOS_SAM_RESOURCE
* data object.
*/
public class ReposSamResourceDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
  /** Used for outputing logging messages about this class. **/
  private static Category log = 
      Category.getInstance(ReposSamResourceDataAccessObjectDirector.class);

  /**
  * Returns a new <code>ReposSamResourceDataAccessObject</code>.
  *@return a new C_REPOS_SAM_RESOURCE data object.
  */
  public DataObject createDataObject() {
      // The type is fixed to SAM_RESOURCE for every object this director creates.
      return new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE);
  }
  
  /**
  * Returns a new <code>ReposSamResourceDataAccessObject</code>
  * having the specified row ID.
  *@return a new C_REPOS_SAM_RESOURCE data object.
  */
  public DataObject createDataObject(String rowId) {
      // The row id is passed through with the type SAM_RESOURCE.
      return new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE, rowId);
  }
  
  /**
  * Would return a bulk delete object for C_REPOS_SAM_RESOURCE
  * &nbsp;<b>- unsupported for this type of object -</b>
  *@return never returns normally.
  */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
      // This always throws, because none of the three bulk operations is supported for this type.
      throw new UnsupportedOperationException("Cannot create bulk delete object of " +
          "the SamResource data object type as bulk delete is not support.");
  }
  
  /**
  * Would return a bulk insert object for C_REPOS_SAM_RESOURCE
  * &nbsp;<b>- unsupported for this type of object -</b>
  *@return never returns normally.
  */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      // This always throws; callers must not request a bulk insert.
      throw new UnsupportedOperationException("Cannot create bulk insert object of " +
          "the SamResource data object type as bulk insert is not support.");
  }

  /**
  * Would return a bulk update object for C_REPOS_SAM_RESOURCE
  * &nbsp;<b>- unsupported for this type of object -</b>
  *@return never returns normally.
  */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      // This always throws; callers must not request a bulk update.
      throw new UnsupportedOperationException("Cannot create bulk update object of " + 
          "the SamResource data object type as bulk update is not support.");
  }
  
  /**
  * This method should makes sure the specified query 
  * contains the select list, tables, joins, etc. that is required
  * to retrieve the data object's data.
  */
  protected void prepareQuery(SelectStatementBuilder query) {
      // Selecting every column lets the loaded object read any field by name.
      query.addToSelectList(new SimpleColumn("C_REPOS_SAM_RESOURCE","*"));
      query.addToFromList(new Table("C_REPOS_SAM_RESOURCE"));
  } // end protected void prepareQuery(SelectStatementBuilder query)

  /**
  * This method should returns the name of the specified table in the data
  * object.  For example, in a data object front several tables it might
  * return PO_HEADERS_ALL if tableNumber was 1 or return 
  * PO_LINES_ALL if tableNumber was 2.
  *@param tableNumber The number of the table we want the name of.  The first
  *   table is number one.
  *@return The table name.
  *@exception IllegalArgumentException Thrown if there is no table
  *   with the specified number.
  */
  protected String getTableName(int tableNumber) {
      // Table numbers are 1-based, and only table 1 exists.
      if (tableNumber < 1) {
          throw new IllegalArgumentException("Table numbers must start at 1.");
      } // end if (tableNumber < 1)
      switch(tableNumber) {
          case 1 :
              return "C_REPOS_SAM_RESOURCE";
          default :
              throw new IllegalArgumentException("There is no table with " +
              "the number \"" + tableNumber + "\".");
      } // end switch(tableNumber)
  } // end protected String getTableName(int tableNumber)
  
  /**
  * This method creates the actual data object that the class is responsible
  * for creating and loads its fields from the result set.
  *
  * @param queryResult The result-set used to read data from the database.
  * @return The data object.
  * @exception SQLException Thrown if there is an error reading from the 
  *   database.
  * @exception DataAccessException Thrown if there is an access error.
  */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException {
      // The object is created with type SAM_RESOURCE and then filled from the current row.
      DataAccessObjectForDatabase dataObject = new ReposSamResourceDataAccessObject(DataObjectType.SAM_RESOURCE);
      dataObject.populate(queryResult);
      return (DataObject)dataObject;
  } // end loadDataObjectFromResultSet(ResultSet queryResult) 
  
} // end public class ReposSamResourceDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
