package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates and loads USER_PASSWORD_HISTORY objects. Of the bulk processes, only delete is
 * supported.
 */
public class ReposUserPasswordHistoryDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 * Method createDataObject - creates a DataObject
	 *
	 * @return      DataObject
	 */
	public DataObject createDataObject()
	{
		return new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
	 * Method createDataObject - creates a DataObject for an existing row in
	 * the database.
	 *
	 * @param primaryKey is the primary key
	 * @return      DataObject
	 */
	public DataObject createDataObject(String primaryKey)
	{
		return new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY, primaryKey);
	}

	/**
	 * Method createDataObjectBulkDelete - creates a bulk delete object for
	 * USER_PASSWORD_HISTORY.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposUserPasswordHistoryBulkDelete(DataObjectType.USER_PASSWORD_HISTORY);
	}

	/**
     * Method createDataObjectBulkInsert - creates a bulk insert object.
     *
     * @return DataObjectBulkInsertProcess
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		// There is no bulk insert or update for this type. Rows must be written one at a time
		// through commit.
		throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object" +
			" of the UserPasswordHistory"
			+ " data object type as bulk insert is not support.");
	}

	/**
     * Method createDataObjectBulkUpdate - creates a bulk update object.
     *
     * @return DataObjectBulkUpdateProcess
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new java.lang.UnsupportedOperationException("Cannot create bulk update object" +
			" of the UserPasswordHistory"
			+ " data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query) {
		// Select all columns, ordered by creation date
		query.addToSelectList(new SimpleColumn("C_REPOS_USER_PASS_HIST", "*"));
		query.addToFromList(new Table("C_REPOS_USER_PASS_HIST"));
		// Rows come back oldest first by CREATE_DATE.
		query.addOrderByAscending(new SimpleColumn("CREATE_DATE"));
	}

	protected String getTableName(int tableNumber) {
		// Table numbers start at 1 and only table 1 exists. Zero, negative numbers and anything
		// above 1 all throw IllegalArgumentException.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		String tableName = null;

		if (tableNumber == 1) {
			tableName = "C_REPOS_USER_PASS_HIST";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}

		return tableName;
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException {

		// Each row gets a fresh object. populate marks it EXISTING, so committing it unchanged
		// writes nothing.
		DataAccessObjectForDatabase dataObject = new ReposUserPasswordHistoryDataAccessObject(DataObjectType.USER_PASSWORD_HISTORY);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}

	private static Category log = Category.getInstance(ReposUserPasswordHistoryDataAccessObjectDirector.class);
}
