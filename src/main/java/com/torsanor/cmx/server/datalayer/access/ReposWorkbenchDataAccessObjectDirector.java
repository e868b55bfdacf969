package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the Workbench type over the single table C_REPOS_WORKBENCH. Objects can be created
 * and loaded, but all bulk operations are rejected.
 */
public class ReposWorkbenchDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposWorkbenchDataAccessObjectDirector.class);

	/**
	 * Creates a Workbench data object instance.
	 * 
	 * @return the newly created data object.
	 */	
	public DataObject createDataObject()
	{
		// Both factory methods fix the type to WORKBENCH, matching the data object's no-argument
		// constructor.
		return new ReposWorkbenchDataAccessObject( DataObjectType.WORKBENCH );
	}

	/**
	 * Creates a Workbench data object instance that has already been identified by using a primary key.
	 * 
	 * @param rowId
	 * @return the newly created data object.
	 */		
	public DataObject createDataObject( String rowId )
	{
		return new ReposWorkbenchDataAccessObject( DataObjectType.WORKBENCH, rowId );
	}

	/**
	 * Bulk delete is not supported on the Workbench data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */	
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Bulk delete, insert and update all throw here, and the data object rejects commit too,
		// so workbench rows are read-only through this layer.
		throw new UnsupportedOperationException( 
			"Cannot create bulk delete object of the Workbench data object type as bulk delete is not support." );
	}

	/**
	 * Bulk insert is not supported on the Workbench data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk insert object of the Workbench data object type as bulk insert is not support." );
	}

	/**
	 * Bulk update is not supported on the Workbench data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk update object of the Workbench data object type as bulk update is not support." );
	}
    
	/**
	 * Prepare the SQL query for the query list all query.
	 * 
	 * @param query
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// All columns are selected because populate reads every workbench column by name.
		query.addToSelectList( new SimpleColumn("C_REPOS_WORKBENCH", "*") );
		query.addToFromList( new Table("C_REPOS_WORKBENCH") );
	}

	/**
	 * Get the name of a table in this data object from its number.
	 * Table names begin at 1.  
	 * 
	 * @param tableNumber
	 * @return the name of the table specified by tableNumber.
	 */
	protected String getTableName(int tableNumber)
	{
		// Numbering starts at 1 with exactly one table, so only 1 is accepted.
		if ( tableNumber < 1 )
		{
			throw new IllegalArgumentException( "Table numbers must start at 1." );
		}
		if ( tableNumber == 1 )
		{
			return "C_REPOS_WORKBENCH";
		}
		throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
	}

	/**
	 * Create a data object from a result set.
	 * This can also be used to populate dependent data objects.
	 * 
	 * @param queryResult
	 * @return a data object.
	 */
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException
	{
		// populate sets the key and marks the object existing, so every object returned here
		// counts as a stored row.
		DataAccessObjectForDatabase dataObject = new ReposWorkbenchDataAccessObject( DataObjectType.WORKBENCH );
		dataObject.populate( queryResult );
		return (DataObject) dataObject;
	}

}
