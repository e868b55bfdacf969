/*
 * Supplies ReposExtAuthDataAccessObject instances of type EXT_AUTH to the database adapter base
 * class, empty or keyed, and describes the query that loads them: every column of the single table
 * C_REPOS_EXT_AUTH. Each result row becomes an object through populate, which leaves it EXISTING.
 * Bulk insert, update and delete are refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public	class	ReposExtAuthDataAccessObjectDirector	extends		DataAccessObjectDirectorForDatabaseAdapter
	{

	private	static	Category		log	= Category.getInstance( ReposExtAuthDataAccessObjectDirector.class );

	public DataObject createDataObject() {
		return new ReposExtAuthDataAccessObject( DataObjectType.EXT_AUTH );
	}

	public DataObject createDataObject( String inPrimaryKey ) {
		return new ReposExtAuthDataAccessObject( DataObjectType.EXT_AUTH, inPrimaryKey );
	}

	public	DataObjectBulkProcess		createDataObjectBulkDelete()
		{
		throw new UnsupportedOperationException( "Cannot create bulk delete object of the ExtAuth data object type as bulk delete is not support." );
		}

	public	DataObjectBulkInsertProcess	createDataObjectBulkInsert()
		{
		throw new UnsupportedOperationException( "Cannot create bulk insert object of the ExtAuth data object type as bulk insert is not support." );
		}

	public	DataObjectBulkUpdateProcess	createDataObjectBulkUpdate()
		{
		throw new UnsupportedOperationException( "Cannot create bulk update object of the ExtAuth data object type as bulk update is not support." );
		}

	protected void prepareQuery( SelectStatementBuilder	query )	{
		// Selecting every column gives populate all the column names it reads.
		query.addToSelectList( new SimpleColumn( "C_REPOS_EXT_AUTH", "*" ) );
		query.addToFromList( new Table( "C_REPOS_EXT_AUTH" ) );
	}

	/**
	 * Table numbers count from 1 and only table 1 exists; zero, negatives and anything above 1
	 * throw IllegalArgumentException.
	 */
	protected String getTableName( int tableNumber ) {
		if( tableNumber < 1 ) {
			throw new IllegalArgumentException( "Table numbers must start at 1." );
		}
		if( tableNumber == 1 ) {
			return "C_REPOS_EXT_AUTH";
		}
		throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
	}

	protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws	SQLException,
										DataAccessException	{
		// A fresh object is made for each row; populate reads the row the cursor is on and this
		// method does not advance it.
		DataAccessObjectForDatabase tObject = new ReposExtAuthDataAccessObject( DataObjectType.EXT_AUTH );
		// Populate the internals from the result set
		tObject.populate( queryResult );
		// Return a database based implementation of DataObject
		return	(DataObject)tObject;						
		}

	}  /* ReposExtAuthDataAccessObjectDirector */
