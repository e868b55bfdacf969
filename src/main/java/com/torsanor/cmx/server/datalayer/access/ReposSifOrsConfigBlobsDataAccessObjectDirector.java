package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for C_REPOS_SIF_ORS_CONFIG with its generated files. It creates, queries and loads
 * ReposSifOrsConfigBlobsDataAccessObject instances.
 */
public class ReposSifOrsConfigBlobsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Category			log					= Category.getInstance(ReposSifOrsConfigBlobsDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		return new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
	}

	public DataObject createDataObject(String primaryKey)
	{
		return new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS, primaryKey);
	}

	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// None of the three bulk processes is supported, and each factory throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException("Cannot create bulk delete object of the SifOrsConfigBlobs data object type as bulk delete is not support.");
	}
	
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the SifOrsConfigBlobs data object type as bulk insert is not support.");
	}
	
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the SifOrsConfigBlobs data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Selects every column of the single table. This name must stay in step with getTableName.
		query.addToSelectList(new SimpleColumn("C_REPOS_SIF_ORS_CONFIG", "*"));
		query.addToFromList(new Table("C_REPOS_SIF_ORS_CONFIG"));
	}

	protected String getTableName(int tableNumber)
	{
		// Only table number 1 is valid. Zero, negatives and numbers above 1 throw
		// IllegalArgumentException.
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
		// A fresh SIF_ORS_CONFIG_BLOBS object is filled from the current row for each result.
		DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigBlobsDataAccessObject(DataObjectType.SIF_ORS_CONFIG_BLOBS);
		dataObject.populate(queryResult);
		return (DataObject) dataObject;
	}
}
