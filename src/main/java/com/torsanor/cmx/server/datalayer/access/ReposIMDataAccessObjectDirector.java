package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for IM objects. It reads whole rows from C_REPOS_IM only and supplies no bulk
 * processes.
 */
public class ReposIMDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    //-------------------------------------------------------------------------
    // STATIC FIELDS AND METHODS
    //-------------------------------------------------------------------------

   /**
    * Logger instance for this class.
    */
   private static Category log = Category.getInstance(ReposIMDataAccessObjectDirector.class);


    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    /**
     * This method creates a new default data object of the
     * appropriate type for this instance of the director.
     */
    public DataObject createDataObject()
    {
        return new ReposIMDataAccessObject( DataObjectType.IM );
    }

    /**
     * This method creates a data object of the appropriate type and uses
     * the Id as its primary key before passing it back.
     */
    public DataObject createDataObject(String id)
    {
        return new ReposIMDataAccessObject( DataObjectType.IM, id );
    }

    /**
     * All three bulk factories throw UnsupportedOperationException, so IM objects can only be
     * handled individually.
     */
    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk delete object of the " +
            "IM data object type as bulk delete is not support." );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the " +
            "IM data object type as bulk insert is not support." );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the " +
            "IM data object type as bulk update is not support." );
    }

    //-------------------------------------------------------------------------
    // PROTECTED/PRIVATE METHODS
    //-------------------------------------------------------------------------
    /**
     * This method sets up a query to read all the required data from the
     * database. There are no joins, so only the statement's select list and
     * from list are updated.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        //C_REPOS_IM
        query.addToSelectList(new SimpleColumn("C_REPOS_IM", "*"));
        // Selecting C_REPOS_IM.* gives populate every column it reads by name.
        query.addToFromList(new Table("C_REPOS_IM"));
   }

    /**
     * This method returns the name of the table with the specified number.
     */
    protected String getTableName(int tableNumber)
    {
        // Numbers are 1-based. Below 1 fails with its own message, and anything above 1 fails
        // after the switch.
        if ( tableNumber < 1 )
            throw new IllegalArgumentException("Table numbers must start at 1.");

        switch ( tableNumber )
        {
        case 1:
            return "C_REPOS_IM";

        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * Given a SQL result set, load the data with the current focus of the data
     * object and return the result.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject;
        // The object is built with type IM, and populate leaves it marked existing, with its key
        // taken from the IM_ID column.
        dataObject = new ReposIMDataAccessObject( 
                        DataObjectType.IM);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
