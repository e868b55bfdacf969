package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Implementation of the {@link DataAccessObjectDirector} interface that
 * provides data access to JobGroup data objects from the database.
 *
 */
public class ReposJobGroupDataAccessObjectDirector extends
		DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposJobGroupDataAccessObjectDirector.class);

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
	 */
	public DataObject createDataObject() {
		return new ReposJobGroupDataAccessObject(DataObjectType.JOB_GROUP);
	}

	/**
	 * Creates a new ReposJobGroupDataObject with the given unique database
	 * identifier.
	 *
	 * @param rowId
	 *            The unique database identifier for the data object to create.
	 * @return A new ReposJobGroupDataObject with the given unique database
	 *         identifier.
	 */
	public DataObject createDataObject(String rowId) {
        // Unlike the no-argument form, the new object carries rowId as its database identifier.
        return new ReposJobGroupDataAccessObject(DataObjectType.JOB_GROUP, rowId);
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		// Bulk delete, insert and update all always throw UnsupportedOperationException for this
		// type.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the JobGroup data object type as bulk delete is not support.");
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the JobGroup data object type as bulk insert is not support.");
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the JobGroup data object type as bulk update is not support.");
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
	 */
	protected void prepareQuery(SelectStatementBuilder query) {
		// Every column of C_REPOS_JOB_GROUP is selected, and that table is the only entry in the
		// from list.
		query.addToSelectList(new SimpleColumn("C_REPOS_JOB_GROUP", "*"));
		Table table = new Table("C_REPOS_JOB_GROUP");
		query.addToFromList(table);
		// Rows come back sorted by JOB_GROUP_NAME ascending, so objects loaded through this query
		// arrive in name order.
		query.addOrderByAscending(new SimpleColumn("JOB_GROUP_NAME"));
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
	 */
	protected String getTableName(int tableNumber) {
		// This type maps to exactly one table: number 1 is C_REPOS_JOB_GROUP, and zero, negatives
		// or anything above 1 throw IllegalArgumentException.
		if (tableNumber < 1) {
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else if (tableNumber == 1) {
			return "C_REPOS_JOB_GROUP";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(java.sql.ResultSet)
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
			throws SQLException, DataAccessException {
		// Each call builds a new object, so nothing is shared between rows; its fields come from
		// queryResult through populate.
		DataAccessObjectForDatabase dataObject = new ReposJobGroupDataAccessObject(DataObjectType.JOB_GROUP);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
