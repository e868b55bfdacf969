package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for ext auth option objects. It builds them from rows of C_REPOS_EXT_AUTH_OPTION and
 * handles single objects only, because every bulk process request throws.
 */
public class ReposExtAuthOptionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
	private static Category log = Category.getInstance(ReposExtAuthOptionDataAccessObjectDirector.class);




	/**
	 * Creates an instance of the data object associated with this data object
	 * director ( ReposExtAuthOptionDataObject and 
     * ReposExtAuthOptionDataAccessObject  both describe the data object managed by this director).
	 */
	public DataObject createDataObject() {
		return new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION);
	}




	/**
	 * Creates an instance of the data object associated with this data object
	 * director ( ReposExtAuthOptionDataObject and 
     * ReposExtAuthOptionDataAccessObject  both describe the data object managed by this director)
	 * using the input row id.
	 */
	public DataObject createDataObject(String aRowId) {
		// The row id goes through the object's setPrimaryKey, so the row id field and the
		// superclass key agree.
		return new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION,aRowId);
	}




	/**
	 * Bulk deletes are not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete () {
		// Callers must commit option objects one at a time; the same holds for the insert and
		// update variants below.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the ExtAuthOption data object type as bulk delete is not support.");
	}




	/**
	 * Bulk inserts are not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert () {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the ExtAuthOption data object type as bulk insert is not support.");
	}




	/**
	 * Bulk updates are not supported for this data object type.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate () {
		throw new UnsupportedOperationException("Cannot create bulk update object of the ExtAuthOption data object type as bulk update is not support.");
	}



    /**
     * Selects all columns of the option table.
     */
	protected void prepareQuery(SelectStatementBuilder query) {
        // Selects every column because populate reads all eight columns of the option table by
        // name.
        query.addToSelectList(new SimpleColumn("C_REPOS_EXT_AUTH_OPTION", "*"));

        query.addToFromList(new Table("C_REPOS_EXT_AUTH_OPTION"));
	}







	/**
	 * Returns the name of the table the requested number denotes.
	 *
     * @param tableNumber Number of the table to return the name for
	 * @return Name of the table with this table number
	 */
	protected String getTableName (int tableNumber) {
		// Only table number 1, the option table, exists. Every other number, including zero and
		// negatives, throws IllegalArgumentException.
		if (tableNumber < 1) {

			// there is no table 0 or negative table number
			throw new IllegalArgumentException(
					"Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return ReposExtAuthOptionDataAccessObject.C_REPOS_EXT_AUTH_OPTION;
		} else {
			throw new IllegalArgumentException(
					"There is no table with the number \"" + tableNumber
							+ "\".");
		}
	}





	/**
	 * Takes a <code>ResultSet</code> and returns a data object that represents the
     * loaded object data.
     *
	 * @param queryResult <code>ResultSet</code> that is loaded with data matching the
     *			data object this class represents
	 * @return data object that represents the data in the <code>ResultSet</code>
	 */
	protected DataObject loadDataObjectFromResultSet (ResultSet queryResult)
			throws SQLException, DataAccessException {

		// create a new ReposExtAuthOptionDataAccessObject object that we'll use to
		// store the data
		DataAccessObjectForDatabase dataObject = new ReposExtAuthOptionDataAccessObject(DataObjectType.EXT_AUTH_OPTION);

		// load the data from the ResultSet into it
		dataObject.populate(queryResult);

		// cast and return the data object
		return (DataObject)dataObject;
	}

};
