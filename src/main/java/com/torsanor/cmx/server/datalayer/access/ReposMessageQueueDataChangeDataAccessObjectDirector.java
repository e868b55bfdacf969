/*
 * Supplies data objects for rows of the C_REPOS_MQ_DATA_CHANGE table. The create methods build
 * empty or row-ID-keyed objects typed MESSAGE_QUEUE_DATA_CHANGE. prepareQuery adds a select-all
 * over that one table to the caller's builder, and loadDataObjectFromResultSet turns each fetched
 * row into a populated object. Requests for bulk delete, insert or update objects are refused with
 * an exception.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMessageQueueDataChangeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 *	Logger for the calls.
	 */
	private static Category log = Category.getInstance(ReposMessageQueueDataChangeDataAccessObjectDirector.class);
	
	/**
	 *	Creates a new DataObject on the ReposMessageQueueDataChangeDataObject type
	 */
	public DataObject createDataObject()
	{
		// Uses the same MESSAGE_QUEUE_DATA_CHANGE type as loadDataObjectFromResultSet, so created
		// and loaded objects carry one type.
		return new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
	}
	
	/**
	 *	Creates a ReposMessageQueueDataChangeDataObject with the given ROW ID.
	 */
	public DataObject createDataObject(String rowId)
	{
		// The row ID goes straight to the constructor, and this method does not look it up in the
		// table.
		return new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE, rowId);
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueDataChange data object type as bulk delete is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueDataChange data object type as bulk insert is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueDataChange data object type as bulk update is not support.");
	}
	
	/**
	 * Adds only the select list and FROM table to the builder passed in, so any WHERE clause or
	 * ordering is up to the caller; unlike the message queue director, there is no join here.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		query.addToSelectList(new SimpleColumn("C_REPOS_MQ_DATA_CHANGE", "*"));
		query.addToFromList(new Table("C_REPOS_MQ_DATA_CHANGE"));
	}
	
	protected String getTableName(int tableNumber)
	{
		// Table numbers start at 1 and only 1 exists, so 0 fails with the start-at-1 message and 2
		// fails with a message that quotes "2".
		if(tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if(tableNumber == 1)
		{
			return "C_REPOS_MQ_DATA_CHANGE";	
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}
	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
	{
		// A new object is made for each row. This method never calls next, so the caller must
		// already have the result set on the row to read.
		DataAccessObjectForDatabase dataObject = new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
		dataObject.populate(queryResult);
		// The cast restores the DataObject return type, because the local variable is declared as
		// the database-access interface.
		return (DataObject)dataObject;
	}
	
}
