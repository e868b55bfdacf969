/*
 * Plugs the key-match type into the generic director. It creates empty or keyed
 * ReposKeyMatchDataAccessObject instances and adds a select of every column of C_REPOS_KEY_MATCH
 * to queries. It turns each result row into an object through populate. Only bulk delete is
 * offered.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposKeyMatchDataAccessObjectDirector
				extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposKeyMatchDataAccessObjectDirector.class);

	public ReposKeyMatchDataAccessObjectDirector() {
	}

	public DataObject createDataObject() {
		return new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH);
	}

	public DataObject createDataObject(String rowId) {
		return new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH, rowId);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete() {
		return new ReposKeyMatchBulkDelete(DataObjectType.KEY_MATCH);
	}

	/**
	 * Bulk insert and bulk update are refused with UnsupportedOperationException instead of
	 * returning null.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
				"KeyMatch data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the " +
				"KeyMatch data object type as bulk update is not support.");
	}


	protected void prepareQuery(SelectStatementBuilder query) {
		// Selecting every column lets populate read each column it needs by name.
		query.addToSelectList(new SimpleColumn(ReposKeyMatchDataAccessObject.C_REPOS_KEY_MATCH, "*"));
		query.addToFromList(new Table(ReposKeyMatchDataAccessObject.C_REPOS_KEY_MATCH));
	}

	/**
	 * Only table number 1 exists; numbers below 1 and above 1 get different
	 * IllegalArgumentException messages.
	 */
	protected String getTableName(int tableNumber) {
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return ReposKeyMatchDataAccessObject.C_REPOS_KEY_MATCH;
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" +
								tableNumber + "\".");
		}
	}

	/**
	 * Each row yields a fresh object filled by populate, which leaves it existing with its old
	 * status cleared.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		DataAccessObjectForDatabase dataObject = new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}

}
