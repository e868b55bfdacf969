/*
 * Builds ReposTaskAssignmentConfDataAccessObject instances of type TASK_ASSIGNMENT_CONF for the
 * C_REPOS_TASK_ASSIGNMENT_CONF table. An instance can be empty, keyed by a row id, or filled from
 * one query row. prepareQuery fills a caller's select builder with all table columns, and
 * loadDataObjectFromResultSet builds one populated object per current row. Bulk operations are not
 * offered, and only table number 1 resolves.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Task Assignment Configuration Director for the C_REPOS_TASK_ASSIGNMENT_CONF table.
 */
public class ReposTaskAssignmentConfDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposTaskAssignmentConfDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF);
	}

	/**
	 * The given row id becomes the key of the new object through the overridden setPrimaryKey.
	 */
	public DataObject createDataObject(String rowId) {
		return new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF, rowId);
	}

	/**
	 * This and the two other bulk factories throw UnsupportedOperationException on every call.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the TaskAssignmentConf data object type as bulk delete is not support."
		);
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the TaskAssignmentConf data object type as bulk insert is not support."
		);
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the TaskAssignmentConf data object type as bulk update is not support."
		);
	}

	
	/**
	 * Selects all columns with no ORDER BY, so the row order is not fixed by this query.
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "*"));
		query.addToFromList(new Table("C_REPOS_TASK_ASSIGNMENT_CONF"));
	}

	
	/**
	 * Only 1 is valid: it returns C_REPOS_TASK_ASSIGNMENT_CONF, values below 1 fail with the
	 * start-at-1 message, and larger values fail naming the number given.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_TASK_ASSIGNMENT_CONF";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
		DataAccessException {
		// Each row gets a fresh object; populate reads the cursor's current row without moving it,
		// and leaves the object existing with its old status cleared.
		DataAccessObjectForDatabase dataObject = new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
