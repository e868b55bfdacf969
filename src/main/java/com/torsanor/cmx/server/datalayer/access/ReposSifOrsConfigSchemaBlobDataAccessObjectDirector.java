/*
 * Director for the SIF_ORS_CONFIG_SCHEMA_BLOB data object type. It creates empty or keyed
 * ReposSifOrsConfigSchemaBlobDataAccessObject instances and turns rows of C_REPOS_SIF_ORS_CONFIG
 * into populated ones. prepareQuery adds every column of that one table to a select. getTableName
 * maps table number 1 to the same name. loadDataObjectFromResultSet builds an object from one row
 * through populate. The three bulk factory methods always throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSifOrsConfigSchemaBlobDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance( ReposSifOrsConfigSchemaBlobDataAccessObjectDirector.class );

    public ReposSifOrsConfigSchemaBlobDataAccessObjectDirector()
    {
    }


    public DataObject createDataObject()
    {
        return new ReposSifOrsConfigSchemaBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB );
    }
    
    
    public DataObject createDataObject( String rowId )
    {
        return new ReposSifOrsConfigSchemaBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB, rowId );
    }


    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the SifOrsConfigSchemaBlob data object type as bulk delete is not support." );
    }
    
    
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the SifOrsConfigSchemaBlob data object type as bulk insert is not support." );        
    }
    
    
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the SifOrsConfigSchemaBlob data object type as bulk update is not support." );        
    }

    protected void prepareQuery( SelectStatementBuilder query )
    {
        // Selecting table.* returns every column the table has, and populate decides which of them
        // are read.
        query.addToSelectList( new SimpleColumn( "C_REPOS_SIF_ORS_CONFIG", "*" ) );
        query.addToFromList( new Table( "C_REPOS_SIF_ORS_CONFIG" ) );
    }


    protected String getTableName( int tableNumber )
    {
        // Numbering is 1-based and only one table is known, so 1 is the only valid argument. Zero,
        // negatives and 2 or more all throw IllegalArgumentException.
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }

        if( tableNumber == 1 )
        {
            return "C_REPOS_SIF_ORS_CONFIG";
        }

        throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
    }


    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposSifOrsConfigSchemaBlobDataAccessObject( DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB );
        // populate reads the current row, so the caller must already have moved the result set
        // onto a row.
        dataObject.populate( queryResult );
        return (DataObject)dataObject;
    }
}
