package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 *  The director for the SiteSetting data object type.
 */

public class ReposSiteSettingDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance( ReposSiteSettingDataAccessObjectDirector.class );


    /**
     *  Creates a SiteSetting data object not associated with a database row.
     *
     *  @return The newly created data object.
     */

    public DataObject createDataObject()
    {
        // The new object's creator is "CMX" until commit replaces it with the modifying user.
        return new ReposSiteSettingDataAccessObject( DataObjectType.SITE_SETTING);
    }
    
    
    /**
     *  Creates a SiteSetting data object that represents an existing database
     *  row.  The specified row id should identify the row to populate the returned data
     *  object.
     *
     *  @param rowId The row to populate the returned data object.
     *
     * @return The newly created data object.
     */

    public DataObject createDataObject( String rowId )
    {
        // The row id becomes both the primary key and the setting code through setPrimaryKey.
        return new ReposSiteSettingDataAccessObject( DataObjectType.SITE_SETTING, rowId );
    }


    /**
     *  Bulk delete is not supported for the SiteSetting data object type.
     *
     *  @exception UnsupportedOperationException Always.
     */

    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the SiteSetting data object type as bulk delete is not support." );
    }
    
    
    /**
     *  Bulk insert is not supported for the SiteSetting data object type.
     *
     *  @exception UnsupportedOperationException Always.
     */

    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the SiteSetting data object type as bulk insert is not support." );        
    }
    
    
    /**
     *  Bulk update is not supported for the SiteSetting data object type.
     *
     *  @exception UnsupportedOperationException Always.
     */

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the SiteSetting data object type as bulk update is not support." );        
    }


    /**
     *  A general method for a query builder to add whatever it needs to the actual query
     *  to get all of the columns for a site setting data object.
     *
     *  @param query The query to add things to.
     */

    protected void prepareQuery( SelectStatementBuilder query )
    {
        // Selects every column, because populate reads each site-setting column by name. A
        // narrower select list would make it fail.
        query.addToSelectList( new SimpleColumn( ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING, "*" ) );
        query.addToFromList( new Table( ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING ) );
    }


    /**
     *  Retrieves the table name (unqualified, that is, without the schema) of the
     *  table with the given number.
     *
     *  @param tableNumber The number of the table to retrieve the name of.
     *
     *  @return The table name.
     *
     *  @exception IllegalArgumentException If the given table number is less than 1 or
     *  of a table that doesn't exist.
     */

    protected String getTableName( int tableNumber )
    {
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }

        if( tableNumber == 1 )
        {
            return ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING;
        }

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }


    /**
     *  Creates a data object and populates it with the data in the given result set
     *  and the data object's type.
     *
     *  @param queryResult The row to populate the data object with.
     *
     *  @return An initialized <code>DataAccessObjectForDatabase</code>.
     *
     * @exception SQLException If there is an error reading the data.
     * @exception DataAccessException If there is another error.
     */

    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws SQLException, DataAccessException
    {
        // Created without a row id. populate takes the key from SITE_SETTING_CODE and marks the
        // object EXISTING.
        DataAccessObjectForDatabase dataObject = new ReposSiteSettingDataAccessObject( DataObjectType.SITE_SETTING );
        dataObject.populate( queryResult );
        return (DataObject)dataObject;
    }
}
