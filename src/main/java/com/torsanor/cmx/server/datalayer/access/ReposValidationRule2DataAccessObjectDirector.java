/*
 * Supplies and loads data objects of the VALIDATION_RULE2 type from the single table
 * C_REPOS_VALID_RULE. prepareQuery adds every column of that table to the select list and names
 * the table in the from list. getTableName resolves table number 1 to the same table.
 * loadDataObjectFromResultSet builds a fresh object and populates it from the result set it is
 * given. Bulk delete, insert and update are refused with UnsupportedOperationException, so callers
 * must handle this type one object at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposValidationRule2DataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposValidationRule2DataAccessObjectDirector.class);

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
	 */
	public DataObject createDataObject() {
		// The new object carries only the data object type, without a row id.
		return new ReposValidationRule2DataAccessObject(
				DataObjectType.VALIDATION_RULE2);
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject(java.lang.String)
	 */
	public DataObject createDataObject(String rowId) {
		// The row id is handed to the object along with the fixed VALIDATION_RULE2 type.
		return new ReposValidationRule2DataAccessObject(
				DataObjectType.VALIDATION_RULE2, rowId);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException(
				"Cannot create bulk delete object of the ValidationRule2 data object"
						+ " type as bulk delete is not support.");
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
				"Cannot create bulk insert object of the ValidationRule2 data object"
						+ " type as bulk insert is not support.");
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
				"Cannot create bulk update object of the ValidationRule2 data object"
						+ " type as bulk update is not support.");
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Add the list of all fields to the "Select List" section of the 
		// query statement.
		query.addToSelectList(new SimpleColumn("C_REPOS_VALID_RULE", "*"));
		
		// Add the required tables to the "From" list section of the query statement.
		query.addToFromList(new Table("C_REPOS_VALID_RULE"));
		
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
	 */
	protected String getTableName(int tableNumber) {

		// Table numbers are one-based. Values below 1 get their own message, so a caller can tell
		// an invalid number from an unknown one: 0 gives "must start at 1", while 2 reports that
		// there is no table numbered "2".
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1) {
			return "C_REPOS_VALID_RULE";
		}

		// Only one table backs this type, so every number above 1 ends up here.
		throw new IllegalArgumentException("There is no table with the number \""
				+ tableNumber + "\".");
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {

		// The object always gets the VALIDATION_RULE2 type and no row id, whatever the result set
		// holds; populate then fills it from queryResult.
		DataAccessObjectForDatabase dataObject = new ReposValidationRule2DataAccessObject(
				DataObjectType.VALIDATION_RULE2);
		dataObject.populate(queryResult);
		
		
		// The cast is needed because the variable is declared as DataAccessObjectForDatabase, not
		// DataObject.
		return (DataObject) dataObject;
	}
}
