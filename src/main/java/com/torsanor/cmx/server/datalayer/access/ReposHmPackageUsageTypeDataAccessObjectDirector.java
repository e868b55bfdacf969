package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is the Data Access Object Director class for the HmPackageUsageType object.
 */
public class ReposHmPackageUsageTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	/** The logging object. */
	private static Category log = Category.getInstance(ReposHmPackageUsageTypeDataAccessObjectDirector.class);

	/** 
	 * Creates a new data object.
	 */
	public DataObject createDataObject() {
		// Every object made by this director is tagged HM_PACKAGE_USAGE_TYPE. The type is passed
		// explicitly.
		return new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
	}

	/** 
	 * Creates a data object for the given primary key.
	 */
	public DataObject createDataObject(String primaryKey) {
		// The key is set at construction, so the object stands for an existing record. The
		// object's setPrimaryKey also copies the key into its row id.
		return new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE, primaryKey);
	}

	/** 
	 * UnsupportedOperationException will be thrown.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// This type supports no bulk processes at all: bulk delete, insert and update all throw.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the HmPackageUsageType data object type as bulk delete is not support.");
	}

	/** 
	 * UnsupportedOperationException will be thrown.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the HmPackageUsageType data object type as bulk insert is not support.");
	}

	/** 
	 * UnsupportedOperationException will be thrown.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the HmPackageUsageType data object type as bulk update is not support.");
	}


	/**
	 * This function prepares the query by setting the select list and the from list.
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {	
		
		// The select list and the from list both name the single table that getTableName returns
		// for number 1.
		query.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG_USG_TYPE", "*"));
		query.addToFromList(new Table("C_REPOS_HM_PKG_USG_TYPE")); 	
	}


	/**
	 * This function returns the name of the table based on the number of the table.
	 */
	@Override
	protected String getTableName(int tableNumber) {
		
		// Table numbers start at 1, and only 1 exists. So 0, negative numbers and 2 or more all
		// throw.
		if (tableNumber < 1) 
			throw new IllegalArgumentException("Table numbers must start at 1.");

		else if (tableNumber == 1)
			return "C_REPOS_HM_PKG_USG_TYPE";

		else
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
	}	


	/**
	 * Instantiates the type of object that this director deals with and
	 * populates it from the given result set.
	 * 
	 * @param queryResult
	 *            The result set containing the data record.
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		
		// A new object is built for each row. Its populate trims the row id, turns empty strings
		// into null and marks the object as existing.
		DataAccessObjectForDatabase dataObject = new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
