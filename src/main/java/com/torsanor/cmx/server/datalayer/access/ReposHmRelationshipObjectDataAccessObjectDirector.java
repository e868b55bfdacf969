package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
	 * Data object director class for Hm relationship object data.
  *
 */
public class ReposHmRelationshipObjectDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter{
	/** Instance logger */
	private static Category log = 
	 Category.getInstance(ReposHmRelationshipObjectDataAccessObjectDirector.class);

	/**
	 * Creates a new Hm relationship object data access object without primary key information
	 *
	 * @return a new Hm relationship object data access object
	 */
	public DataObject createDataObject() {
		// The new object has no primary key. One is set later, either by the caller or when a
		// loaded row is read into it.
		return(new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT));
	} // end createDataObject

	/**
	 * Creates a new Hm relationship object data access object
	 *
	 * @param aPrimaryKey The object's primary key
	 * @return a new Hm relationship object data access object
	 */
	public DataObject createDataObject(String aPrimaryKey) {
		// This uses the same type tag as the keyless variant, so objects from either factory
		// method report HM_RELATIONSHIP_OBJECT.
		return(new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT, aPrimaryKey));
	} // end createDataObject

	/**
	 * Returns a new Hm relationship object bulk delete object associated with this director.
	 * This part of the director is not supported, so the method always throws an exception
	 *
	 * @return never returns - always throws an exception
	 * @exception UnsupportedOperationException Bulk delete is not supported for this data object type
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk delete, insert and update all throw. For this type, the only ways this director
		// produces objects are createDataObject and loadDataObjectFromResultSet.
		throw new UnsupportedOperationException("Cannot create bulk delete object of " // NOI18N
																						+ "the HmRelationshipObject data object type as bulk delete is " // NOI18N
																						+ "not support."); // NOI18N
	} // end createDataObjectBulkDelete

  /**
   * Returns a new Hm relationship object bulk insert object associated with this director.
   * This part of the director is not supported, so the method always throws an exception
   *
   * @return never returns - always throws an exception
   * @exception UnsupportedOperationException Bulk insert is not supported for this data object type
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of " // NOI18N
																						+ "the HmRelationshipObject data object type as bulk insert is " // NOI18N
																						+ "not support."); // NOI18N
  } // end createDataObjectBulkInsert

	/**
	 * Returns a new Hm relationship object bulk update object associated with this director.
	 * This part of the director is not supported, so the method always throws an exception
	 *
	 * @return never returns - always throws an exception
	 * @exception UnsupportedOperationException Bulk update is not supported for this data object type
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
	throw new UnsupportedOperationException("Cannot create bulk update object of " // NOI18N
																				+ "the HmRelationshipObject data object type as bulk update is " // NOI18N
																				+ "not support."); // NOI18N
	} // end createDataObjectBulkUpdate

  /**
   * Prepares a query to load all Hm relationship objects.
   *
   * @param query The query to prepare
   */
  @Override
  protected void prepareQuery(SelectStatementBuilder query) {
    // Selecting "*" returns every column of the table, so a column added to the table needs no
    // change here.
    query.addToSelectList(new SimpleColumn("C_REPOS_HM_RELATIONSHIP_OBJECT", "*")); // NOI18N
    // Only one table is in the FROM list, matching getTableName, which knows only table number 1.
    query.addToFromList(new Table("C_REPOS_HM_RELATIONSHIP_OBJECT"));
  } // end prepareQuery

	/**
	 * Returns the database table name for the table of the given number.
	 * Since the Hm relationship object only uses one table, this method must be called with argument one.
	 * Any other number will throw an exception
	 *
	 * @return the table name
	 * @param aTableNumber The number of the table to return the name of
	 * @exception IllegalArgumentException Only the number one is supported since only one table is used
	 */
	@Override
	protected String getTableName(int aTableNumber) {
		// Table numbers are one-based. Zero and negative numbers fail here, with a different
		// message from numbers that are too large.
		if(aTableNumber < 1){
			throw new IllegalArgumentException("Table numbers must start at 1."); // NOI18N
		} // end if
  
		if(aTableNumber == 1){
			// This must name the same table that prepareQuery selects from.
			return("C_REPOS_HM_RELATIONSHIP_OBJECT");
		} // end if
    // Any number above 1 ends here. For example, 2 fails with "There is no table with the number
    // "2"."
    throw new IllegalArgumentException("There is no table with the number \"" + aTableNumber + "\"."); // NOI18N
	} // end getTableName

	/**
	 * Creates a new Hm relationship object, and will populate it with the result set found
	 * as parameter to the method
   *
	 * @param queryResult The result set to load the data object from
	 * @return The data object filled with data from the query result set
	 * @exception SQLException Thrown on unexpected data layer error
	 * @exception DataAccessException Thrown on unexpected data layer error
	 */
  @Override
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
  throws SQLException, DataAccessException {
    // A fresh data object is built for every row, and the director keeps no reference to it.
    DataAccessObjectForDatabase dataObject = 
      new ReposHmRelationshipObjectDataAccessObject(DataObjectType.HM_RELATIONSHIP_OBJECT);
    // Only the row under the cursor is read. The caller is responsible for positioning the result
    // set before this call.
    dataObject.populate(queryResult);
    return((DataObject)dataObject);
  } // end loadDataObjectFromResultSet
} // end ReposHmRelationshipObjectDataAccessObjectDirector
