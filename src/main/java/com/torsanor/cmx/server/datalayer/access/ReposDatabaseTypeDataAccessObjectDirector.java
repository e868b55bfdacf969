package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;

import org.apache.log4j.Category;

/**
 * Creates and loads database type objects from the single table C_REPOS_DATABASE_TYPE. Bulk
 * delete, insert and update all throw.
 */
public class ReposDatabaseTypeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Category log = Category.getInstance( ReposDatabaseTypeDataAccessObjectDirector.class );

	public ReposDatabaseTypeDataAccessObjectDirector()
	{
		super();
	}


	/**
	 * Creates an instance of the <code>DataObject</code> representing the relevant object type that
	 * is maintained by this DataAccessObjectDirector.
	 *
	 * @return the created instance of the <code>DataObject</code>
	 */
	public DataObject createDataObject()
	{
		// Every object made by this director is typed DATABASE_TYPE, the same type used in
		// loadDataObjectFromResultSet.
		return new ReposDatabaseTypeDataAccessObject( DataObjectType.DATABASE_TYPE );
	}

	/**
	 * Creates an instance of the <code>DataObject</code> representing the relevant object type that
	 * is maintained by this DataAccessObjectDirector.
	 *
	 * @return the created instance of the <code>DataObject</code>
	 */
	public DataObject createDataObject( String primaryKey )
	{
		return new ReposDatabaseTypeDataAccessObject( DataObjectType.DATABASE_TYPE, primaryKey );
	}


	/**
	 * Bulk delete is not supported for this object type.
	 *
	 * @throws UnsupportedOperationException always
	 * @see DataObjectBulkProcess
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		throw new UnsupportedOperationException( "Cannot create bulk delete object of the DatabaseType data object type as bulk delete is not support." );
	}

	/**
	 * Bulk insert is not supported for this object type.
	 *
	 * @throws UnsupportedOperationException always
	 * @see DataObjectBulkInsertProcess
	 */
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException( "Cannot create bulk insert object of the DatabaseType data object type as bulk insert is not support." );
	}

	/**
	 * Bulk update is not supported for this object type.
	 *
	 * @throws UnsupportedOperationException always
	 * @see DataObjectBulkUpdateProcess
	 */
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException( "Cannot create bulk update object of the DatabaseType data object type as bulk update is not support." );
	}

// ----------------------------------------------------------------------------
//   BEGIN: DatabaseType DataAccessObjectForDatabase implementation.
// ----------------------------------------------------------------------------

	/**
	 * Prepares the query ready to extract one of the relevant type of data object.
	 *
	 * @param query The query that is to be prepared for the database.
	 */
	@Override
	protected void prepareQuery( SelectStatementBuilder query )
	{
		// Adds the required columns to the select statement.
		query.addToSelectList( new SimpleColumn( "C_REPOS_DATABASE_TYPE", "*" ) );

		// Adds the required tables to the select statement.
		query.addToFromList( new Table( "C_REPOS_DATABASE_TYPE" ) );
	}

	/**
	 * Gets the name of the table with the given number.  Only table number 1 exists.
	 *
	 * @param tableNumber The number of the table, starting at 1.
	 * @return The name of the table.
	 */
	@Override
	protected String getTableName( int tableNumber )
	{
		// Table numbers must be greater than zero.
		if( tableNumber < 1 )
		{
			// Zero and negative numbers get a different message from numbers above 1.
			throw new IllegalArgumentException( "Table numbers must start at 1." );
		}
		else
		{
			// This name must stay in step with the table used in prepareQuery, or lookups by table
			// number would point at a table the query never reads.
			if( tableNumber == 1 )
				return "C_REPOS_DATABASE_TYPE";

			throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
		}
	}


	/**
	* Extracts the data from the passed in result set and creates a suitable
	* data object from the data.
	*
	* @param queryResult The result set containing the columns
	*                    required to generate the state of the data object.
	* @return The data object with status set to existing.
	*/
	@Override
	protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
		throws java.sql.SQLException, DataAccessException
	{
		// Create the instance of the data object and populate it using the
		// given result set.
		DataAccessObjectForDatabase dataObject = new ReposDatabaseTypeDataAccessObject( DataObjectType.DATABASE_TYPE );
		// populate sets the primary key and marks the object existing, so the returned object
		// needs no further setup. The result set must already be on the row to read, because this
		// method does not move the cursor.
		dataObject.populate( queryResult );

		// Return the populated data object.
		return (DataObject )dataObject;
	}
// ----------------------------------------------------------------------------
//   END: DatabaseType DataAccessObjectForDatabase implementation.
// ----------------------------------------------------------------------------
}
