package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
* This class is responsible for dynamically building a C_REPOS_SAM_PROVIDER_PROP
* data object.
*/
public class ReposSamProviderPropertyDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
  /** Used for outputing logging messages about this class. **/
  private static Category log = 
      Category.getInstance(ReposSamProviderPropertyDataAccessObjectDirector.class);

  /**
  * Returns a new <code>ReposSamProviderPropertyDataAccessObject</code>.
  *@return a new C_REPOS_SAM_PROVIDER_PROP data object.
  */
  public DataObject createDataObject() {
      // The type is fixed to SAM_PROVIDER_PROPERTY regardless of how the director is used.
      return new ReposSamProviderPropertyDataAccessObject(DataObjectType.SAM_PROVIDER_PROPERTY);
  }
  
  /**
  * Returns a new <code>ReposSamProviderPropertyDataAccessObject</code>
  * having the specified row ID.
  *@return a new C_REPOS_SAM_PROVIDER_PROP data object.
  */
  public DataObject createDataObject(String rowId) {
      // The row id is set as the primary key through the object's constructor.
      return new ReposSamProviderPropertyDataAccessObject(DataObjectType.SAM_PROVIDER_PROPERTY, rowId);
  }
  
  /**
  * Returns a new <code>DataObjectBulkDelete</code> which can be used to
  * delete a set of repostions values for C_REPOS_SAM_PROVIDER_PROP
  *@return a new C_REPOS_SAM_PROVIDER_PROP bulk delete object.
  */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Bulk delete is the only bulk operation this type supports; bulk insert and bulk update
      // throw.
      return new ReposSamProviderPropertyBulkDelete(DataObjectType.SAM_PROVIDER_PROPERTY);
  }
  
  /**
  * Would return a bulk insert object for C_REPOS_SAM_PROVIDER_PROP
  * &nbsp;<b>- unsupported for this type of object -</b>
  *@return never returns normally.
  */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      // This always throws, so callers must not request a bulk insert for this type.
      throw new UnsupportedOperationException("Cannot create bulk insert object of " +
          "the SamProviderProperty data object type as bulk insert is not support.");
  }

  /**
  * Returns a new <code>DataObjectBulkUpdate</code> which can be used to
  * update an set of values for C_REPOS_SAM_PROVIDER_PROP
  * &nbsp;<b>- unsupported for this type of object -</b>
  *@return a new C_REPOS_SAM_PROVIDER_PROP bulk update object.
  */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      // This always throws, even though the javadoc names a return value.
      throw new UnsupportedOperationException("Cannot create bulk update object of " + 
          "the SamProviderProperty data object type as bulk update is not support.");
  }
  
  /**
  * This method should makes sure the specified query 
  * contains the select list, tables, joins, etc. that is required
  * to retrieve the data object's data.
  */
  protected void prepareQuery(SelectStatementBuilder query) {
      // Selecting every column lets populate read each field by name. Any column populate reads
      // must exist in the table.
      query.addToSelectList(new SimpleColumn("C_REPOS_SAM_PROVIDER_PROP","*"));
      query.addToFromList(new Table("C_REPOS_SAM_PROVIDER_PROP"));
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
      // Table numbers are 1-based, and this object spans one table, so only 1 is valid.
      if (tableNumber < 1) {
          throw new IllegalArgumentException("Table numbers must start at 1.");
      } // end if (tableNumber < 1)
      switch(tableNumber) {
          case 1 :
              return "C_REPOS_SAM_PROVIDER_PROP";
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
      // populate fills the new object and marks it EXISTING, so a loaded object needs no commit
      // until it is changed.
      DataAccessObjectForDatabase dataObject = new ReposSamProviderPropertyDataAccessObject(DataObjectType.SAM_PROVIDER_PROPERTY);
      dataObject.populate(queryResult);
      return (DataObject)dataObject;
  } // end loadDataObjectFromResultSet(ResultSet queryResult) 
  
} // end public class ReposSamProviderPropertyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
