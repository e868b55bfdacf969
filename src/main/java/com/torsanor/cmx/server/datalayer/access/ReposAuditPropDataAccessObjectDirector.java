/*
 * Creates and loads audit property objects for the database adapter. New objects come from the two
 * factory methods. Queries select every column of C_REPOS_AUDIT_RT_MSG_CONFIG, and each result row
 * is turned into an object through populate. Bulk insert, update and delete are not offered and
 * throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposAuditPropDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter {

	private static Category log = Category.getInstance(ReposAuditPropDataAccessObjectDirector.class);


	public DataObject createDataObject() {
		return new ReposAuditPropDataAccessObject(DataObjectType.AUDIT_PROP);
	}


	public DataObject createDataObject(String rowId) {
		return new ReposAuditPropDataAccessObject(DataObjectType.AUDIT_PROP, rowId);
	}

	
	public DataObjectBulkProcess createDataObjectBulkDelete() {
		throw new UnsupportedOperationException("Cannot create bulk delete object of the AuditProp data object type as bulk delete is not support.");
	}


	public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
		throw new UnsupportedOperationException("Cannot create bulk insert object of the AuditProp data object type as bulk insert is not support.");
	}


	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
		throw new UnsupportedOperationException("Cannot create bulk update object of the AuditProp data object type as bulk update is not support.");
	}


	@Override
	protected void prepareQuery(SelectStatementBuilder query) {
		query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT_RT_MSG_CONFIG", "*"));
		query.addToFromList(new Table("C_REPOS_AUDIT_RT_MSG_CONFIG"));
	}


	@Override
	protected String getTableName(int tableNumber) {
		// Only table number 1 exists, so 0 or less and 2 or more are rejected.
		if (tableNumber < 1) { // all table numbers must start at 1
			throw new IllegalArgumentException("Table numbers must start at 1.");
		} else
		if (tableNumber == 1) {
			return "C_REPOS_AUDIT_RT_MSG_CONFIG";
		} else {
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}


	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
		// A fresh object is built for each row and filled from the row the result set currently
		// points at. populate leaves it marked existing.
		DataAccessObjectForDatabase dataObject = new ReposAuditPropDataAccessObject(DataObjectType.AUDIT_PROP);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}


}
