package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Creates and loads ReposGoldenSourceSystem data objects.
 * <p>
 * 
 */


public class ReposGoldenSourceSystemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposGoldenSourceSystemDataAccessObjectDirector.class);

    //=========================================================================
    // Create Object methods
    //=========================================================================

    public DataObject createDataObject()
    {
        return new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
    }

    public DataObject createDataObject(String primaryKey)
    {
        return new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM, primaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposGoldenSourceSystemBulkDelete(DataObjectType.GOLDEN_SOURCE_SYSTEM);
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        // Bulk insert and bulk update are not offered for this type. New and changed objects must
        // be committed one at a time.
        throw new UnsupportedOperationException("Cannot create bulk insert object of the GoldenSourceSystem data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the GoldenSourceSystem data object type as bulk update is not support.");
    }

    //=========================================================================
    // Database methods
    //=========================================================================

    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Build the query
        query.addToSelectList(new SimpleColumn(ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM, "*"));
        // Every column of the table is selected, because populate reads each field by column name.
        query.addToFromList(new Table(ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM));
    }

    protected String getTableName(int tableNumber)
    {
        // Table numbers start at 1. This director covers a single table, so any number other than
        // 1 is rejected.
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }

        if( tableNumber == 1 )
        {
            return ReposGoldenSourceSystemDataAccessObject.C_REPOS_GOLDEN_SOURCE_SYSTEM;
        }

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException, DataAccessException
    {
        // Populate a new object from the current row.
        DataAccessObjectForDatabase tempObject = new ReposGoldenSourceSystemDataAccessObject(DataObjectType.GOLDEN_SOURCE_SYSTEM);
        // populate marks the object existing, so a freshly loaded object is not written back on
        // commit.
        tempObject.populate(results);
        return (DataObject) tempObject;
    }
}
