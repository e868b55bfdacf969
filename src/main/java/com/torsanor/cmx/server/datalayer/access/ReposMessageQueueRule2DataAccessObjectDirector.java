/*
 * Supplies data objects for rows of the C_REPOS_MQ_RULE table. The create methods make objects of
 * type MESSAGE_QUEUE_RULE2, either empty or keyed by a row ID. prepareQuery adds a select-all over
 * that single table to the builder it is given, and loadDataObjectFromResultSet fills one new
 * object from each row. The bulk factories always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMessageQueueRule2DataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 *	Logger for the calls.
	 */
	private static Category log = Category.getInstance(ReposMessageQueueRule2DataAccessObjectDirector.class);
	
	/**
	 *	Creates a new DataObject on the ReposMessageQueueRule2DataObject type
	 */
	public DataObject createDataObject()
	{
		// Uses the same MESSAGE_QUEUE_RULE2 type as loadDataObjectFromResultSet, so created and
		// loaded rule objects match.
		return new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2);
	}
	
	/**
	 *	Creates a ReposMessageQueueRule2DataObject with the given ROW ID.
	 */
	public DataObject createDataObject(String rowId)
	{
		return new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2, rowId);
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueRule2 data object type as bulk delete is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueRule2 data object type as bulk insert is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueRule2 data object type as bulk update is not support.");
	}
	
	/**
	 * Leaves filtering and ordering to the caller, because only the select list and FROM table are
	 * added; no join is made here.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		query.addToSelectList(new SimpleColumn("C_REPOS_MQ_RULE", "*"));
		query.addToFromList(new Table("C_REPOS_MQ_RULE"));
	}
	
	protected String getTableName(int tableNumber)
	{
		// Numbering starts at 1 with a single table: -1 or 0 fail with the start-at-1 message, and
		// 3 fails with a message that quotes "3".
		if(tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if(tableNumber == 1)
		{
			return "C_REPOS_MQ_RULE";	
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}
	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
	{
		// A fresh object is built for each row. The result set is not advanced here, so the caller
		// positions it first.
		DataAccessObjectForDatabase dataObject = new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2);
		dataObject.populate(queryResult);
		// The cast is needed because the local variable has the database-access interface type
		// rather than DataObject.
		return (DataObject)dataObject;
	}
}
