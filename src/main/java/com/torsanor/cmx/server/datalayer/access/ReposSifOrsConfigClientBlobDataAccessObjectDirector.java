/*
 * Supplies data objects of type SIF_ORS_CONFIG_CLIENT_BLOB backed by the single table
 * C_REPOS_SIF_ORS_CONFIG. Objects are either created empty or with a primary key, or loaded from
 * query rows: prepareQuery adds a wildcard column and the table to the select, and
 * loadDataObjectFromResultSet fills a new object from the current row. Bulk delete, insert and
 * update are not offered and each throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSifOrsConfigClientBlobDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Category			log					= Category.getInstance(ReposSifOrsConfigClientBlobDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		return new ReposSifOrsConfigClientBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB);
	}

	public DataObject createDataObject(String primaryKey)
	{
		return new ReposSifOrsConfigClientBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB, primaryKey);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the SifOrsConfigClientBlob data object type as bulk delete is not support.");
	}
	
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the SifOrsConfigClientBlob data object type as bulk insert is not support.");
	}
	
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the SifOrsConfigClientBlob data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query)
	{
		query.addToSelectList(new SimpleColumn("C_REPOS_SIF_ORS_CONFIG", "*"));
		query.addToFromList(new Table("C_REPOS_SIF_ORS_CONFIG"));
	}

	/**
	 * Table numbers are 1-based and only one table exists: 1 gives C_REPOS_SIF_ORS_CONFIG, 0 or
	 * below fails with "must start at 1", and 2 or above fails with "no table".
	 */
	protected String getTableName(int tableNumber)
	{
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		if (tableNumber == 1)
		{
			return "C_REPOS_SIF_ORS_CONFIG";
		}
		throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
	{
		// A fresh object is made for every row, and populate reads the row the result set is
		// currently on. The cast is needed because the local is typed as
		// DataAccessObjectForDatabase rather than DataObject.
		DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigClientBlobDataAccessObject(DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
