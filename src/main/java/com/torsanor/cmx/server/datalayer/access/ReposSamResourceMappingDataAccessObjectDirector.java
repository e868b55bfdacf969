package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

//-----------------------------------------------------------------------------
//
// The DataAccessObjectDirector for the SamResourceMapping data objects
//
//-----------------------------------------------------------------------------
public class ReposSamResourceMappingDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    // Constants -----------------------------------------------------------
	private static Category log =
		Category.getInstance(ReposSamResourceMappingDataAccessObjectDirector.class);
    
//-----------------------------------------------------------------------------
//
// Create a new SamResourceMapping data object.
//
//-----------------------------------------------------------------------------
		public DataObject createDataObject()
		{
			// Objects are typed SAM_RESOURCE_MAPPING; the row-id overload below builds the same
			// type with its key already set.
			return new ReposSamResourceMappingDataAccessObject(DataObjectType.SAM_RESOURCE_MAPPING);
		}
    
//-----------------------------------------------------------------------------
//
// Create a SamResourceMapping data object for the given row id.
//
//-----------------------------------------------------------------------------
    public DataObject createDataObject(String rowId)
    {
    	return new ReposSamResourceMappingDataAccessObject(DataObjectType.SAM_RESOURCE_MAPPING, rowId);
    }
    
//-----------------------------------------------------------------------------
//
// Bulk delete is not supported for this data object type.
//
//-----------------------------------------------------------------------------
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
    	// Each bulk factory throws as soon as it is called, so rows of this type can only be
    	// changed one object at a time.
    	throw new UnsupportedOperationException("Cannot create bulk delete object of the " +
    		"SamResourceMapping data object type as bulk delete is not support.");
    }
    
//-----------------------------------------------------------------------------
//
// Bulk insert is not supported for this data object type.
//
//-----------------------------------------------------------------------------
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
    	throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
    		"SamResourceMapping data object type as bulk insert is not support.");
    }

//-----------------------------------------------------------------------------
//
// Bulk update is not supported for this data object type.
//
//-----------------------------------------------------------------------------
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
    	throw new UnsupportedOperationException("Cannot create bulk update object of the " +
    		"SamResourceMapping data object type as bulk update is not support.");
    }
    
//-----------------------------------------------------------------------------
//
// Build the select and from lists of the query.
//
// @param query
//
//-----------------------------------------------------------------------------
    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
    	// Every column of the single table is selected with no join, so each result row yields
    	// exactly one mapping object in loadDataObjectFromResultSet.
    	query.addToSelectList(new SimpleColumn("C_REPOS_SAM_RESOURCE_MAPPING", "*"));
    	query.addToFromList(new Table("C_REPOS_SAM_RESOURCE_MAPPING"));
    }
    
//-----------------------------------------------------------------------------
//
// Shared method to get the table name for a specific table number.
//
// @param tableNumber
//
//-----------------------------------------------------------------------------
    @Override
    protected String getTableName(int tableNumber)
	{
		// Table numbers are 1-based and this director has one table: zero or negative numbers fail
		// here, 2 and above fail below, and only 1 returns a name.
		if (tableNumber < 1)
		{
			throw new IllegalArgumentException("Table numbers must start at 1.");
		}

		if (tableNumber == 1)
		{
			return "C_REPOS_SAM_RESOURCE_MAPPING";
		}

		throw new IllegalArgumentException("There is no table with the number " +
        	"\"" + tableNumber + "\".");
	}

//-----------------------------------------------------------------------------
//
// Initialize and load a data object from the current row of the result set.
//
// @param queryResult ResultSet from query being processed.
//
//-----------------------------------------------------------------------------
	@Override
	protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
		throws SQLException, DataAccessException
	{
        DataAccessObjectForDatabase dataObject =
        	new ReposSamResourceMappingDataAccessObject(DataObjectType.SAM_RESOURCE_MAPPING);

		// The current row is handed to the new object's populate; this method never moves the
		// cursor, so stepping through rows is left to the caller.
		dataObject.populate(queryResult);

        return (DataObject)dataObject;
	}    
}
