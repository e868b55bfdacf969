package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the validation rule SQL column type. It builds data objects over the single table
 * C_REPOS_VALID_SQL_COL. Unlike the Workbench and VirtualSchemaChange directors, it supports bulk
 * delete but rejects bulk insert and bulk update.
 */
public class ReposValidationRuleSqlColumnDataAccessObjectDirector
	extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposValidationRuleSqlColumnDataAccessObjectDirector.class);

	/**
	 * Creates a ValidationRuleSqlColumn data object instance.
	 * 
	 * @return the newly created data object.
	 */	
	public DataObject createDataObject()
	{
		// Both factory methods fix the type to VALIDATION_RULE_SQL_COLUMN, so callers cannot get
		// another type through this director.
		return new ReposValidationRuleSqlColumnDataAccessObject( DataObjectType.VALIDATION_RULE_SQL_COLUMN );
	}

	/**
	 * Creates a ValidationRuleSqlColumn data object instance that has already been identified by using a primary key.
	 * 
	 * @param rowId
	 * @return the newly created data object.
	 */		
	public DataObject createDataObject( String rowId )
	{
		return new ReposValidationRuleSqlColumnDataAccessObject( DataObjectType.VALIDATION_RULE_SQL_COLUMN, rowId );
	}

	/** 
	 * Creates a ValidationRuleSqlColumn data object instance is designed for the purpose of deleting many objects at the
	 * same time. 
	 * 
	 * @return the newly created bulk delete process.
	 */
	public DataObjectBulkProcess createDataObjectBulkDelete()
	{
		return new ReposValidationRuleSqlColumnBulkDelete( DataObjectType.VALIDATION_RULE_SQL_COLUMN );
	}

	/**
	 * Bulk insert is not supported on the ValidationRuleSqlColumn data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkInsertProcess createDataObjectBulkInsert()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk insert object of the ValidationRuleSqlColumn data object type as bulk insert is not support." );
	}

	/**
	 * Bulk update is not supported on the ValidationRuleSqlColumn data object type.
	 * 
	 * @return n/a
	 * @throws UnsupportedOperationException
	 */		
	public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
	{
		throw new UnsupportedOperationException( 
			"Cannot create bulk update object of the ValidationRuleSqlColumn data object type as bulk update is not support." );
	}
    
	/**
	 * Prepare the SQL query for the query list all query.
	 * 
	 * @param query
	 */
	protected void prepareQuery(SelectStatementBuilder query)
	{
		// All columns are selected because the whole row is handed to the data object's populate
		// method.
		query.addToSelectList( new SimpleColumn("C_REPOS_VALID_SQL_COL", "*") );
		query.addToFromList( new Table("C_REPOS_VALID_SQL_COL") );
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
		// Table numbers are 1-based and this type has exactly one table, so 1 is the only accepted
		// number and everything else throws.
		if ( tableNumber < 1 )
		{
			throw new IllegalArgumentException( "Table numbers must start at 1." );
		}
		if ( tableNumber == 1 )
		{
			return "C_REPOS_VALID_SQL_COL";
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
		// The type matches createDataObject, so loaded rows and directly created objects are of
		// the same type.
		DataAccessObjectForDatabase dataObject = new ReposValidationRuleSqlColumnDataAccessObject( DataObjectType.VALIDATION_RULE_SQL_COLUMN );
		dataObject.populate( queryResult );
		return (DataObject) dataObject;
	}

}
