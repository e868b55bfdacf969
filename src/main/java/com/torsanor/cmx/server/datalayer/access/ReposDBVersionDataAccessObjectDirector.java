package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is a concrete director class for the ReposDBVersion type of data objects.  It provides the 
 * methods to create data objects from database or builders of that data objects type, and the ability to create builders for
 * any sort of bulk transaction on this data object type (including the possibility of throwing an 
 * exception when a transaction is unsupported).     <br>
 *
 */
public class ReposDBVersionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance ( ReposDBVersionDataAccessObjectDirector.class ); 

    /**
     * Create a data object of the ReposDBVersion type.
     * @return A newly created data object of its type, without a primary key.
     */
    public DataObject createDataObject ( )
    {
        // Built without a key, so it carries the constructor defaults until a key is set.
        return new ReposDBVersionDataAccessObject ( DataObjectType.DBVERSION );
    }


    /**
     * Create a data object of the ReposDBVersion type.
     * @param primaryKey The primary key of a row of the database table represented by the data object.
     * @return A newly created data object of its type, using the passed primary key.
     */
    public DataObject createDataObject ( String primaryKey )
    {
        return new ReposDBVersionDataAccessObject ( DataObjectType.DBVERSION, primaryKey );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete ( )
    {
        // Bulk processes are not offered for this type; callers get an unchecked
        // UnsupportedOperationException, not a null.
        throw new UnsupportedOperationException ( "Cannot create bulk delete object of the DBVersion data object type as bulk delete is not support." );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert ( )
    {
        throw new UnsupportedOperationException ( "Cannot create bulk insert object of the DBVersion data object type as bulk insert is not support." );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate ( )
    {
        throw new UnsupportedOperationException ( "Cannot create bulk update object of the DBVersion data object type as bulk update is not support." );
    }


    /**
     * Define all of the tables and columns for a query to find all of the data objects of this type.   <br>
     * This method adds the table, and columns, needed to create an actual data object from the SQL table "C_REPOS_DB_VERSION".   <br>
     * @param query The object representing the SQL query to be performed.   <br>
     */
    protected void prepareQuery ( SelectStatementBuilder query )
    {
        //  Build the table and column spec for the data lookup.
        query.addToSelectList ( new SimpleColumn ( "C_REPOS_DB_VERSION", "*" ) );  // Add the attributes of the C_REPOS_DB_VERSION table.
        // Selecting every column is needed because populate reads each column by name. There is no
        // ORDER BY, so row order is whatever the database returns.
        query.addToFromList ( new Table ( "C_REPOS_DB_VERSION" ) );  // Include the C_REPOS_DB_VERSION table in the search.  


    }    // End of method prepareQuery



    /**
     * Determine the name of any table from a number.
     *
     * @param tableNumber The number associated with the table.   <br>
     *            Use 1 for the C_REPOS_DB_VERSION table.    <br>
     * @return The string representing the table's name in the database.
     */
    protected String getTableName ( int tableNumber )
    {
        // Only 1 is valid. Zero or negative numbers and numbers above 1 both throw
        // IllegalArgumentException, with different messages.
        if ( tableNumber < 1 )
        {
            throw new IllegalArgumentException ( "Table numbers must start at 1." );
        }


        if ( tableNumber == 1 )
        {
            return "C_REPOS_DB_VERSION";
        }
        else
        {
            throw new IllegalArgumentException ( "There is no table with the number \"" + tableNumber + "\"." );
        }
    }


    /**
     * Create a data object of the correct type from a result set.  This method assumes that the result 
     * set comes from a query constructed like that built by the prepareQuery method.
     * @param queryResult The result set from the query that you wish to convert into a data object.   <br>
     * @return The data object that is generated.   <br>
     * @throws SQLException This is thrown when any Java or SQL exceptions occur during the processing.
     * @throws DataAccessException This exception is thrown to indicate the database is formatted or located in
     * such a way as to make it incompatible with the current code.
     */
    protected DataObject loadDataObjectFromResultSet ( ResultSet queryResult ) throws SQLException, DataAccessException
    {
        // populate needs a non-null INTERNAL_VERSION_NO in the current row, or it throws
        // NullPointerException while loading.
        DataAccessObjectForDatabase newDataObject = new ReposDBVersionDataAccessObject ( DataObjectType.DBVERSION );
        newDataObject.populate ( queryResult );
        return (DataObject) newDataObject;
    }    // End of method loadDataObjectFromResultSet 
}
