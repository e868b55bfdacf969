/*
 * Gives the database director base everything specific to the user merge assignments type. That is
 * new data objects with or without a primary key, a bulk delete processor, the select over its
 * single table, and turning one result row into a populated data access object. Bulk insert and
 * bulk update requests throw UnsupportedOperationException instead of returning a processor.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposUserMergeAssignmentsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposUserMergeAssignmentsDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

	public DataObject createDataObject(String primaryKey) {
		return new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS, primaryKey);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ReposUserMergeAssignmentsBulkDelete(DataObjectType.USER_MERGE_ASSIGNMENTS);
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
				"UserMergeAssignments data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the " +
				"UserMergeAssignments data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		// Selects every column of the table, so populate can read each column it needs by name
		// from the row.
		query.addToSelectList(new SimpleColumn("C_REPOS_USER_MERGE_ASSIGNMENTS", "*"));
		query.addToFromList(new Table("C_REPOS_USER_MERGE_ASSIGNMENTS"));
	}

	/**
	 * Only table number 1 exists. Zero or negative numbers throw one message, and anything above 1
	 * throws another. For example, 2 gives: There is no table with the number "2".
	 */
	protected String getTableName(int tableNumber) {
		if(tableNumber<1) throw new IllegalArgumentException("Table numbers must start at 1.");
		else if(tableNumber==1) return "C_REPOS_USER_MERGE_ASSIGNMENTS";
		else throw new IllegalArgumentException("There is no table with the number \""+tableNumber+"\".");
	}

	/**
	 * Starts from an empty object and lets populate fill it from the result set's current row,
	 * which also sets the primary key from ROWID_TABLE and marks the object as existing. The
	 * result is cast because the variable has the database interface type.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet result) throws SQLException, DataAccessException {
	    DataAccessObjectForDatabase dataObject = new ReposUserMergeAssignmentsDataAccessObject(DataObjectType.USER_MERGE_ASSIGNMENTS);
	    dataObject.populate(result);
		return (DataObject)dataObject;
	}
}
