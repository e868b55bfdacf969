/*
 * Builds ReposTableObjectDataAccessObject instances of type TABLE_OBJECT for the
 * C_REPOS_TABLE_OBJECT_V view. An instance can be empty, keyed by a row id, or filled from one
 * query row. prepareQuery fills a caller's select builder with every view column sorted by
 * OBJECT_NAME, and loadDataObjectFromResultSet turns the current result row into a populated
 * object. Bulk delete, insert and update are refused, and only table number 1 maps to a name.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Data access object director for the C_REPOS_TABLE_OBJECT_V view.
 */
public class ReposTableObjectDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposTableObjectDataAccessObjectDirector.class);

	public DataObject createDataObject() {
		return new ReposTableObjectDataAccessObject(DataObjectType.TABLE_OBJECT);
	}

	/**
	 * The row id becomes the new object's primary key through its constructor.
	 */
	public DataObject createDataObject(String rowId) {
		return new ReposTableObjectDataAccessObject(DataObjectType.TABLE_OBJECT, rowId);
	}

	/**
	 * Throws on every call, as do the bulk insert and update factories, so no bulk process is ever
	 * available for this type.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException(
			"Cannot create bulk delete object of the TableObject data object type as bulk delete is not support."
		);
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException(
			"Cannot create bulk insert object of the TableObject data object type as bulk insert is not support."
		);
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException(
			"Cannot create bulk update object of the TableObject data object type as bulk update is not support."
		);
	}

	
	/**
	 * Selects every view column with "*" from the view alone, and the ascending OBJECT_NAME order
	 * fixes the order in which rows are loaded.
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_TABLE_OBJECT_V", "*"));
		query.addToFromList(new Table("C_REPOS_TABLE_OBJECT_V"));
		query.addOrderByAscending(new SimpleColumn("OBJECT_NAME"));
	}

	
	/**
	 * Numbering is one-based with a single entry: 1 gives the view name, 0 or a negative fails
	 * with the start-at-1 message, and 2 or more fails naming the number given.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_TABLE_OBJECT_V";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	
	/**
	 * Makes a fresh object for the row the cursor is on now; populate does not advance the cursor,
	 * and it leaves the object marked existing with its key set.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
		DataAccessException {
		DataAccessObjectForDatabase dataObject = new ReposTableObjectDataAccessObject(DataObjectType.TABLE_OBJECT);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

}
