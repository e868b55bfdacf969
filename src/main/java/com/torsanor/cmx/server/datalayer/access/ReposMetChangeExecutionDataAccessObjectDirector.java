/*
 * Supplies the database access behaviour for the MET_CHANGE_EXECUTION data object type, all backed
 * by the single table C_REPOS_MET_CHANGE_EXEC. Its factory methods create objects of that type,
 * and its query and table lookups point the base director at that table. Rows read by a query
 * become objects of the same type.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMetChangeExecutionDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {
	
	// Attributes -------------------------------------------------------------
	private static Category log = Category
			.getInstance(ReposMetChangeExecutionDataAccessObjectDirector.class);

	// Construction/Finalization ----------------------------------------------
	// no-op

	// Static methods ---------------------------------------------------------
	// none

	// Interface --------------------------------------------------------------
	public DataObject createDataObject() {
		// Creates an empty object of this type with no row id yet.
		return new ReposMetChangeExecutionDataAccessObject(
				DataObjectType.MET_CHANGE_EXECUTION);
	}

	public DataObject createDataObject(String rowId) {
		// Same as the no-argument factory, but ties the new object to an existing row through
		// rowId.
		return new ReposMetChangeExecutionDataAccessObject(
				DataObjectType.MET_CHANGE_EXECUTION, rowId);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk delete, bulk insert and bulk update all throw here, so bulk work for this type
		// cannot go through this director.
		throw new UnsupportedOperationException(
				"Cannot create bulk delete object of the "
				+ "MetChangeExecution data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
				"Cannot create bulk insert object of the "
				+ "MetChangeExecution data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
				"Cannot create bulk update object of the "
				+ "MetChangeExecution data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		// Populate the select and from lists.
		query.addToSelectList(new SimpleColumn("C_REPOS_MET_CHANGE_EXEC", "*"));
		// Selecting "*" from one table means the loaded columns always match whatever
		// C_REPOS_MET_CHANGE_EXEC currently defines.
		query.addToFromList(new Table("C_REPOS_MET_CHANGE_EXEC"));
	}

	protected String getTableName(int tableNumber) {
		// Table numbers are 1-based and only 1 exists: 0 fails with "must start at 1", and 2 fails
		// with "no table with the number "2"".
		if (tableNumber < 1)
			throw new IllegalArgumentException(
				"Table numbers must start at 1.");

		if (tableNumber == 1)
			return "C_REPOS_MET_CHANGE_EXEC";

		throw new IllegalArgumentException("There is no table with the number \""
				+ tableNumber + "\".");
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException {
		// Each call builds a new object of this type and fills it from queryResult. The cast is
		// needed because the local is typed as DataAccessObjectForDatabase.
		DataAccessObjectForDatabase dataObject = new ReposMetChangeExecutionDataAccessObject(
				DataObjectType.MET_CHANGE_EXECUTION);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
  }
}
