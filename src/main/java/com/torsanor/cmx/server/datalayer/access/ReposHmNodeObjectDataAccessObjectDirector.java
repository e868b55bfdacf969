package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates and loads ReposHmNodeObjectDataAccessObject instances for HM_NODE_OBJECT. Only
 * single-row access is supported; every bulk process throws.
 */
public class ReposHmNodeObjectDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Category log = Category.getInstance(ReposHmNodeObjectDataAccessObjectDirector.class);

	/**
	*Creates a new data object, but does not load any data.
	*
	*@return the new data object
	*/
	public DataObject createDataObject()
	{
		return new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT);
	}

	/**
	*Creates a new data object with the given primary key, but does not load any data.
	*
	*@return the new data object
	*/
	public DataObject createDataObject(String primaryKey)
	{
		return new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT, primaryKey);
	}

	/**
	 * Bulk delete, insert and update are unsupported, so node objects must be committed one at a
	 * time.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException("Cannot create bulk delete object of the HmNodeObject data object type as bulk delete is not support.");
	}

	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException("Cannot create bulk insert object of the HmNodeObject data object type as bulk insert is not support.");
	}

	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException("Cannot create bulk update object of the HmNodeObject data object type as bulk update is not support.");
	}

	/**
	*Adds all columns of the node object table to the select list and the table to the from list
	*of the {@link SelectStatementBuilder SQL statement builder}.
	*
	*@param query the SQL builder object
	*/
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// Every column is selected, so populate can read each column it needs by name.
		query.addToSelectList(new SimpleColumn(ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT, "*"));
		query.addToFromList(new Table(ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT));
	}

	/**
	*This returns the name of the table that is associated with the given table number.
	*If it cannot be found an exception is thrown
	*
	*@throws IllegalArgumentException if the table number does not refer to a known table.
	*/
	protected String getTableName(int number) throws IllegalArgumentException
	{
		// There is only one table. For example, 1 returns C_REPOS_HM_NODE_OBJECT, while 0 and 2
		// both throw.
		if (number < 1)
			throw new IllegalArgumentException("Table numbers must start at 1.");

		if(number == 1)
			return ReposHmNodeObjectDataAccessObject.C_REPOS_HM_NODE_OBJECT;

		throw new IllegalArgumentException("There is no table with the number \"" + number + "\".");
	}

	/**
	*Creates a new DataObject from a result set, which is already set to the current row.
	*When completed there is a fully populated DataObject ready for use.
	*
	*@return the new data object
	*@exception SQLException will be thrown if there are any SQL errors
	*@exception DataAccessException will be thrown if there are any DataAccessObject errors or if
	*                 a problem is encountered.  Will not return a null in either case.
	*/
	protected DataObject loadDataObjectFromResultSet(ResultSet data) throws SQLException, DataAccessException
	{
		// populate marks the object existing, so committing the returned object runs no SQL until
		// a setter changes it.
		DataAccessObjectForDatabase result = new ReposHmNodeObjectDataAccessObject(DataObjectType.HM_NODE_OBJECT);
		result.populate(data);
		return (DataObject) result;
	}
}
