package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is the Data Access Object Director class for the HmPackage object.
 */
public class ReposHmPackageDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	/** The logging object. */
	private static Category log = Category.getInstance(ReposHmPackageDataAccessObjectDirector.class);

	/** 
	 * Creates a new data object.
	 */
	public DataObject createDataObject() {
		// Every object made by this director is tagged HM_PACKAGE. The type is passed explicitly
		// rather than left to a default constructor.
		return new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE);
	}

	/** 
	 * Creates a data object for the given primary key.
	 */
	public DataObject createDataObject(String primaryKey) {
		// The key is set at construction, so the object stands for an existing record that is to
		// be updated rather than inserted.
		return new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE, primaryKey);
	}

	/** 
	 * Create a bulk delete object 
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk delete is the only bulk process this type supports. Bulk insert and bulk update
		// both throw.
		return new ReposHmPackageBulkDelete(DataObjectType.HM_PACKAGE);
	}

	/** 
	 * UnsupportedOperationException will be thrown.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the HmPackage data object type as bulk insert is not support.");
	}

	/** 
	 * UnsupportedOperationException will be thrown.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the HmPackage data object type as bulk update is not support.");
	}


	/**
	 * This function prepares the query by setting the select list and the from list.
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {	
		
		// The select list and the from list both name the same single table, which is the one
		// table getTableName accepts.
		query.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG", "*"));
		query.addToFromList(new Table("C_REPOS_HM_PKG")); 	
	}


	/**
	 * This function returns the name of the table based on the number of the table.
	 */
	@Override
	protected String getTableName(int tableNumber) {
		
		// Table numbers start at 1, and only 1 exists because the query reads a single table. So
		// 0, negative numbers and 2 or more all throw.
		if (tableNumber < 1) 
			throw new IllegalArgumentException("Table numbers must start at 1.");

		else if (tableNumber == 1)
			return "C_REPOS_HM_PKG";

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
		
		// A new object is built for each row, so no values carry over from one row to the next.
		DataAccessObjectForDatabase dataObject = new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
