/*
 * Creates search result state objects for the director base class and tells it how to query their
 * single table. prepareQuery selects every column of C_REPOS_SEARCH_RESULT_STATE, and each result
 * row becomes an object through populate, which marks it as existing. Bulk delete is provided,
 * while bulk insert and bulk update throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSearchResultStateDataAccessObjectDirector
        extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log =
            Category.getInstance( ReposSearchResultStateDataAccessObjectDirector.class );


    public DataObject createDataObject()
    {
        return new ReposSearchResultStateDataAccessObject( DataObjectType.SEARCH_RESULT_STATE );
    }

    public DataObject createDataObject( String rowId )
    {
        // The rowId goes through setPrimaryKey, so the inherited key and the row id field both
        // hold it; no row data is loaded.
        return new ReposSearchResultStateDataAccessObject( DataObjectType.SEARCH_RESULT_STATE, rowId );
    }

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposSearchResultStateBulkDelete( DataObjectType.SEARCH_RESULT_STATE );
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of " +
                "the SearchResultState data object type as bulk insert is not support." );
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of " +
                "the SearchResultState data object type as bulk update is not support." );
    }

    @Override
    protected void prepareQuery( SelectStatementBuilder query )
    {
        // Selects table.* from the one table, so every column that populate reads by name is
        // present.
        query.addToSelectList( new SimpleColumn( ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE, "*" ) );
        query.addToFromList( new Table( ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE ) );
    }

    @Override
    protected String getTableName( int tableNumber )
    {
        // Table numbers start at 1 and only table 1 exists, so both 0 and 2 throw
        // IllegalArgumentException.
        if ( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }
        if ( tableNumber == 1 )
        {
            return ReposSearchResultStateDataAccessObject.C_REPOS_SEARCH_RESULT_STATE;
        }
        throw new IllegalArgumentException( "There is no table with the number" +
                " \"" + tableNumber + "\"." );
    }

    @Override
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
            throws SQLException, DataAccessException
    {
        // A new object is built for each row, so objects returned for different rows share no
        // state.
        DataAccessObjectForDatabase dataObject =
                new ReposSearchResultStateDataAccessObject( DataObjectType.SEARCH_RESULT_STATE );
        dataObject.populate( queryResult );
        return ( DataObject ) dataObject;
    }
}
