package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for message queue objects. Every object it builds is typed MESSAGE_QUEUE and is filled
 * from C_REPOS_MQ_QUEUE left-joined to C_REPOS_MQ_QUEUE_RULE_REL.
 */
public class ReposMessageQueueDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 *	Logger for the calls.
	 */
	private static Category log = Category.getInstance(ReposMessageQueueDataAccessObjectDirector.class);	
	
	/**
	 *	Creates a new DataObject on the ReposMessageQueueDataObject type
	 */
	public DataObject createDataObject()
	{
		return new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE);
	}
	
	/**
	 *	Creates a ReposMessageQueueDataObject with the given ROW ID.
	 */
	public DataObject createDataObject(String rowId)
	{
		return new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE, rowId);
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueue data object type as bulk delete is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueue data object type as bulk insert is not support.");
	}
	
	/**
	 *	Not currently implemented for this type of data object.
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueue data object type as bulk update is not support.");
	}
	
	/**
	 * Only the join is added here. Because it is a left outer join, a queue with no relation rows
	 * is still returned, and a queue with several relation rows yields one result row for each.
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		//	Add the join between the two tables:
		query.addJoin(new Join(JoinType.LEFT_OUTER, new Table("C_REPOS_MQ_QUEUE"), new Table("C_REPOS_MQ_QUEUE_RULE_REL"), new SimpleColumn("C_REPOS_MQ_QUEUE", "ROWID_MQ_QUEUE"), new SimpleColumn("C_REPOS_MQ_QUEUE_RULE_REL", "ROWID_MQ_QUEUE")));
	}
	
	/**
	 * Table numbers start at 1 and follow the join order: 1 is the queue table and 2 the relation
	 * table. Any other value throws.
	 */
	protected String getTableName(int tableNumber)
	{
		if(tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}
		else if(tableNumber == 1)
		{
			return "C_REPOS_MQ_QUEUE";	
		}
		else if(tableNumber == 2)
		{
			return "C_REPOS_MQ_QUEUE_RULE_REL";	
		}
		else
		{
			throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
		}
	}
	
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
	{
		// A new object is built without a key, and populate fills it from the row the result set
		// is on.
		DataAccessObjectForDatabase dataObject = new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE);
		dataObject.populate(queryResult);
		return (DataObject)dataObject;
	}
}
