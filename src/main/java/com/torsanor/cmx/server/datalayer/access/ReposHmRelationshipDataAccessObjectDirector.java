package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <p>
 * ReposHmRelationshipDataAccessObjectDirector is an implementation of the DataAccessObjectDirector, which is responsible for creating
 * single instances and collections of DataObjects that directly represent a database table.
 * </p>
 * 
 */
public class ReposHmRelationshipDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposHmRelationshipDataAccessObjectDirector.class);

	/**
	 * Create an instance of the specific DataObject without a primary key.
	 * 
	 * @return A instance of a specific DataObject for the dataObjectType
	 */
	public DataObject createDataObject() {
		// The object is created without a key, so equals treats it as equal only to itself until a
		// key is set.
		return new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP);
	}

	/**
	 * Create an instance of the specific DataObject kind for this directory.
	 * 
	 * @param primaryKey
	 *            The specified primary key.
	 * @return An instance of the specific DataObject for the dataObjectType.
	 */
	public DataObject createDataObject(String primaryKey) {
		return new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP, primaryKey);
	}

	 /**
	 * Bulk delete is not supported for this data object type.
	 * 
	 * @return never returns.
	 * @exception UnsupportedOperationException always.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk processing is refused for this type, so objects have to be committed one by one.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the HmRelationship data object type as bulk delete is not support.");
	} // end createDataObjectBulkDelete ()

	 /**
	 * Bulk insert is not supported for this data object type.
	 * @return never returns.
	 * @exception UnsupportedOperationException always.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the HmRelationship data object type as bulk insert is not support.");
	} // end createDataObjectBulkInsert ()

	 /**
	 * Bulk update is not supported for this data object type.
	 * @return never returns.
	 * @exception UnsupportedOperationException always.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the HmRelationship data object type as bulk update is not support.");
	} // end createDataObjectBulkUpdate ()

	/**
	 * Adds all required SQL <i>select-list</i> and <i>from-lists</i> to the query.
	 * 
	 * @param query
	 *            - SelectStatementBuilder to be modified to select all columns of the C_REPOS_HM_RELATIONSHIP table.
	 */
	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
		// All columns are selected because populate reads every column by name, so a narrower
		// select list would make it fail.
		query.addToSelectList(new SimpleColumn("C_REPOS_HM_RELATIONSHIP", "*"));
		query.addToFromList(new Table("C_REPOS_HM_RELATIONSHIP"));
	}

	/**
	 * Return the name of the Table or View whose number is passed in. Table 1 is the only table used by this data
	 * object.
	 * 
	 * @param ithTable
	 *            - index of the table whose value to be returned;
	 */
	@Override
	protected String getTableName(int ithTable) {
		// Table numbers are 1-based and this object uses a single table, so 1 is the only valid
		// value.
		if (ithTable < 1)
			throw new IllegalArgumentException("Table numbers must start at 1.");
		if (ithTable == 1)
			return "C_REPOS_HM_RELATIONSHIP";
		else
			throw new IllegalArgumentException("There is no table with the number \"" + ithTable + "\".");
	}

	/**
	 * Creates a DataAccessObjectForDatabase object and populates it with the data from the current row of the
	 * <code>queryResult</code> <code>ResultSet</code>.
	 * 
	 * @param queryResult
	 *            A <code>ResultSet</code> containing the results of a query.
	 * @exception DataAccessException
	 *                if <code>queryResult</code> does not contain all the <code>DataAccessObject</code> required information.
	 * @exception SQLException
	 *                if an SQL error occurs.
	 */
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		DataAccessObjectForDatabase dataObject = new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP);
		// This reads the row the cursor is already on; advancing the ResultSet is left to the
		// caller.
		dataObject.populate(queryResult);

		return (DataObject) dataObject;
	}

} // end class ReposHmRelationshipDataAccessObjectDirector
