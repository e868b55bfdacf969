package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class directs the creation of, and access to, data access objects
 * for the JobGroupControl data object type.
 *
 */
public class ReposJobGroupControlDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter {

	/**
	 * Shared by all instances of this director.
	 */
	private static Category log = Category
			.getInstance(ReposJobGroupControlDataAccessObjectDirector.class);

	/**
	 *  Creates a new data access object for the JobGroupControl data
	 *  object type.
	 */
	public DataObject createDataObject() {
		DataObject dataObject;

		// Has no row id; the object starts without a primary key.
		dataObject = new ReposJobGroupControlDataAccessObject(
				DataObjectType.JOB_GROUP_CONTROL);

		return dataObject;
	}

	/**
	 *  Creates a new data access object for the JobGroupControl data
	 *  object type with the given row id.
	 */
	public DataObject createDataObject(String rowId) {
		DataObject dataObject;

				
		dataObject = new ReposJobGroupControlDataAccessObject(
					DataObjectType.JOB_GROUP_CONTROL,rowId);

		return dataObject;
	}

	/**
	 * Bulk delete is the only bulk process this type supports.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		DataObjectBulkProcess bulkDeleteDataObject;

		bulkDeleteDataObject = new ReposJobGroupControlBulkDelete(DataObjectType.JOB_GROUP_CONTROL);

		return bulkDeleteDataObject;
	}
	
	/**
	 * Callers must not ask for bulk insert; this always throws.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of " +
				"the " + "JobGroupControl" + " data object type as bulk insert is not " +
				"support.");
	}
	
	/**
	 * Bulk update is likewise unsupported and always throws.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of " +
				"the " + "JobGroupControl" + " data object type as bulk update is not " +
				"support.");
	}
	

	/**
	 *  This method prepares the basic query for the data access object.  To
	 *  summarize, it (adds the data to) the FROM and SELECT clauses only.
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
		Table table = null;
		SimpleColumn column = null;

		// SELECT clause
		column = new SimpleColumn("C_REPOS_JOB_GROUP_CONTROL", "*");
		// Selects every column of the single table, so the loader sees all columns the row has.
		query.addToSelectList(column);
		// FROM clause
		table = new Table("C_REPOS_JOB_GROUP_CONTROL");
		query.addToFromList(table);		
	}

	/**
	 *  This method is used to get the table name for
	 *  the table number passed in for the given data access object.
	 *
	 *  @param tableNumber A table number from one to the number of tables for
	 *              the given data access object.
	 *  @exception java.lang.IllegalArgumentException Thrown if `tableNumber'
	 *              doesn't match the table number for the data access object.
	 */
	@Override
	protected String getTableName(int tableNumber) {

		// Table numbers are one-based.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		
		// This type maps to exactly one table, so 1 is the only valid number.
		if (tableNumber != 1) {
			throw new IllegalArgumentException("There is no table with the number \""
			+ tableNumber + "\".");
		}

		return "C_REPOS_JOB_GROUP_CONTROL";		
	}
	

	/**
	 *  Creates a new data access object for the JobGroupControl data
	 *  object type with the data from the given `queryResult'.
	 */
	// SQLException and DataAccessException are thrown by the populate
	// method of the data access object.
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {
			DataAccessObjectForDatabase dataObject;

			dataObject = new ReposJobGroupControlDataAccessObject(
					DataObjectType.JOB_GROUP_CONTROL);

			// Reads the row the result set is positioned on; the caller must have moved the cursor
			// there first.
			dataObject.populate(queryResult);

		return (DataObject) dataObject;
	}
}
