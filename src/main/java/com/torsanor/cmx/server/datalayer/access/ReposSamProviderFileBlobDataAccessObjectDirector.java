/*
 * Creates and loads the data access objects for C_REPOS_SAM_PROVIDER_FILE rows, each tagged with
 * type SAM_PROVIDER_FILE_BLOB. New and keyed objects come from the two factory methods. Queries
 * select every column of that single table, and each result-set row becomes a fresh object filled
 * by its own populate method. Bulk delete, insert and update are not offered for this type.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is the director class for objects of type SamProviderFileBlob.
 */
public class ReposSamProviderFileBlobDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Category log = Category.getInstance(ReposSamProviderFileBlobDataAccessObjectDirector.class);

	public DataObject createDataObject()
	{
		// The new object has no row id and a creator of "CMX"; its commit generates a row id when
		// none is set.
		return new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB);
	}

	public DataObject createDataObject(String key)
	{
		// The key goes through setPrimaryKey, which also stores it as the row id.
		return new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB, key);
	}

	/**
	 * All three bulk factories throw UnsupportedOperationException instead of returning null.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the SamProviderFileBlob data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the SamProviderFileBlob data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the SamProviderFileBlob data object type as bulk update is not support.");
	}

	protected void prepareQuery(SelectStatementBuilder query)
	{
		// The table-qualified "*" returns every column, which populate needs because it reads each
		// one by name, including the PROVIDER_FILE blob.
		query.addToSelectList(new SimpleColumn(ReposSamProviderFileBlobDataAccessObject.C_REPOS_SAM_PROVIDER_FILE, "*"));
		query.addToFromList(new Table(ReposSamProviderFileBlobDataAccessObject.C_REPOS_SAM_PROVIDER_FILE));
	}

	/**
	 * Only table number 1 exists: 0 or less fails with the "start at 1" message, and 2 or more
	 * fails with the "no table" message.
	 */
	protected String getTableName(int number)
	{
		if(number < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if(number == 1)
		{
			return ReposSamProviderFileBlobDataAccessObject.C_REPOS_SAM_PROVIDER_FILE;
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + number + "\".");
		}
	}

	protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException, DataAccessException
	{
		// A new object per row, so rows never share state; populate sets its primary key from the
		// row id and marks it existing.
		DataAccessObjectForDatabase dataObject = new ReposSamProviderFileBlobDataAccessObject(DataObjectType.SAM_PROVIDER_FILE_BLOB);

		dataObject.populate(results);

		return (DataObject) dataObject;
	}
}
