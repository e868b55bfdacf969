package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the VirtualSchemaChange type over the single table C_REPOS_MET_VIRTUAL_CHANGE.
 * Objects can be created and loaded, but every bulk operation is rejected.
 */
public class ReposVirtualSchemaChangeDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposVirtualSchemaChangeDataAccessObjectDirector.class);

	/**
	 * Creates a VirtualSchemaChange data object instance.
	 * 
	 * @return the newly created data object.
	 */	
	public DataObject createDataObject()
	{
		return new ReposVirtualSchemaChangeDataAccessObject( DataObjectType.VIRTUAL_SCHEMA_CHANGE );
	}

	/**
	 * Creates a VirtualSchemaChange data object instance that has already been identified by using a primary key.
	 * 
	 * @param rowId
	 * @return the newly created data object.
	 */		
	public DataObject createDataObject( String rowId )
	{
		// Both factory methods fix the type to VIRTUAL_SCHEMA_CHANGE, whatever the caller intends.
		return new ReposVirtualSchemaChangeDataAccessObject( DataObjectType.VIRTUAL_SCHEMA_CHANGE, rowId );
	}

	/**
	 * Bulk delete is not supported on the VirtualSchemaChange data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */	
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		// Bulk delete, insert and update all throw here, so callers must process these objects one
		// at a time.
		throw new UnsupportedOperationException( 
			"Cannot create bulk delete object of the VirtualSchemaChange data object type as bulk delete is not support." );
	}

	/**
	 * Bulk insert is not supported on the VirtualSchemaChange data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk insert object of the VirtualSchemaChange data object type as bulk insert is not support." );
	}

	/**
	 * Bulk update is not supported on the VirtualSchemaChange data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk update object of the VirtualSchemaChange data object type as bulk update is not support." );
	}
    
	/**
	 * Prepare the SQL query for the query list all query.
	 * 
	 * @param query
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// All columns are selected because the whole row is passed to the data object's populate
		// method.
		query.addToSelectList( new SimpleColumn("C_REPOS_MET_VIRTUAL_CHANGE", "*") );
		query.addToFromList( new Table("C_REPOS_MET_VIRTUAL_CHANGE") );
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
		// Numbering starts at 1 and only one table exists, so any number other than 1 throws
		// IllegalArgumentException.
		if ( tableNumber < 1 )
		{
			throw new IllegalArgumentException( "Table numbers must start at 1." );
		}
		if ( tableNumber == 1 )
		{
			return "C_REPOS_MET_VIRTUAL_CHANGE";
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
		// Each row gets a fresh object of the same type that createDataObject produces.
		DataAccessObjectForDatabase dataObject = new ReposVirtualSchemaChangeDataAccessObject( DataObjectType.VIRTUAL_SCHEMA_CHANGE );
		dataObject.populate( queryResult );
		return (DataObject) dataObject;
	}

}
