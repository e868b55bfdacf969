package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This is a concrete director class for the Database type of data objects.  It provides the 
 * methods to create data objects from database or builders of that data objects type, and the ability to create builders for
 * any sort of bulk transaction on this data object type (including the possibility of throwing an 
 * exception when a transaction is unsupported).     <br>
 *
 */
public class ReposDatabaseDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance ( ReposDatabaseDataAccessObjectDirector.class ); 

    /**
     * Create a data object of the Database type.
     * @return A newly created data object of its type, without a primary key.
     */
    public DataObject createDataObject ( )
    {
        // Built without a key for this type; a key can be supplied through the other overload.
        return new ReposDatabaseDataAccessObject ( DataObjectType.DATABASE );
    }


    /**
     * Create a data object of the Database type.
     * @param primaryKey The primary key of a row of the database table represented by the data object.
     * @return A newly created data object of its type, using the passed primary key.
     */
    public DataObject createDataObject ( String primaryKey )
    {
        return new ReposDatabaseDataAccessObject ( DataObjectType.DATABASE, primaryKey );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete ( )
    {
        // Bulk processes are not offered for this type; each of these throws the unchecked
        // UnsupportedOperationException instead of returning null.
        throw new UnsupportedOperationException ( "Cannot create bulk delete object of the Database data object type as bulk delete is not support." );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert ( )
    {
        throw new UnsupportedOperationException ( "Cannot create bulk insert object of the Database data object type as bulk insert is not support." );
    }


    /**
     * This method is not supported, and always throws an exception.
     * @return This method never returns normally.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate ( )
    {
        throw new UnsupportedOperationException ( "Cannot create bulk update object of the Database data object type as bulk update is not support." );
    }


    /**
     * Define all of the tables, columns, and ordering for a query to find all of the data objects of this type.   <br>
     * This method adds the table, and columns, needed to create an actual data object from the SQL table "C_REPOS_DATABASE",
     * ordered by the DATABASE_DESC column.   <br>
     * @param query The object representing the SQL query to be performed.   <br>
     */
    protected void prepareQuery ( SelectStatementBuilder query )
    {
        //  Build the table and column spec for the data lookup.
        query.addToSelectList ( new SimpleColumn ( "C_REPOS_DATABASE", "*" ) );  // Add the attributes of the C_REPOS_DATABASE table.
        query.addToFromList ( new Table ( "C_REPOS_DATABASE" ) );  // Include the C_REPOS_DATABASE table in the search.  
        // Rows come back in ascending DATABASE_DESC order. The column is named without a table,
        // which works as long as only C_REPOS_DATABASE is in the FROM list.
        query.addOrderByAscending ( new SimpleColumn ( "DATABASE_DESC" ) );



    }    // End of method prepareQuery



    /**
     * Determine the name of any table from a number.
     *
     * @param tableNumber The number associated with the table.   <br>
     *            Use 1 for the C_REPOS_DATABASE table.    <br>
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
            return "C_REPOS_DATABASE";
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
        // The result set must come from the query built by prepareQuery, so every column of
        // C_REPOS_DATABASE is available to populate.
        DataAccessObjectForDatabase newDataObject = new ReposDatabaseDataAccessObject ( DataObjectType.DATABASE );
        newDataObject.populate ( queryResult );
        return (DataObject) newDataObject;
    }    // End of method loadDataObjectFromResultSet 
}
