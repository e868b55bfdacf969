/*
 * Builds ReposTableObjectTableDataAccessObject instances of type TABLE_OBJECT_TABLE for the
 * C_REPOS_TABLE_OBJECT table. An instance can be empty, keyed by a row id, or filled from one
 * query row. prepareQuery fills a caller's select builder with all table columns, and
 * loadDataObjectFromResultSet turns the current result row into a populated object. All three bulk
 * factories refuse to work, and getTableName knows only table number 1.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Data access object director for the C_REPOS_TABLE_OBJECT table.
 */
public class ReposTableObjectTableDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposTableObjectTableDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE);
	}

	/**
	 * The row id passed in is stored as the object's primary key by its constructor.
	 */
	public DataObject createDataObject(String rowId) {
		return new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE, rowId);
	}

	/**
	 * Always throws UnsupportedOperationException; the insert and update factories below behave
	 * the same way.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the TableObjectTable data object type as bulk delete is not support."
		);
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the TableObjectTable data object type as bulk insert is not support."
		);
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the TableObjectTable data object type as bulk update is not support."
		);
	}

	
	/**
	 * Selects all columns of the table with no ORDER BY, so the row order is whatever the database
	 * returns.
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_TABLE_OBJECT", "*"));
		query.addToFromList(new Table("C_REPOS_TABLE_OBJECT"));
	}

	
	/**
	 * One-based with a single table: 1 gives C_REPOS_TABLE_OBJECT, values below 1 fail with the
	 * start-at-1 message, and higher values fail naming the number given.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_TABLE_OBJECT";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	
	/**
	 * A new object is created for each row and filled from the cursor's current position only.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
		DataAccessException {
		DataAccessObjectForDatabase dataObject = new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
