package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for the HM_PROFILE data object type. It reads rows from the single table
 * C_REPOS_HM_PROFILE and offers no bulk processes.
 */
public class ReposHmProfileDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    //-------------------------------------------------------------------------
    // STATIC FIELDS AND METHODS
    //-------------------------------------------------------------------------

   /**
    * Logger instance for this class.
    */
   private static Category log = Category.getInstance(ReposHmProfileDataAccessObjectDirector.class);


    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    /**
     * This method creates a new default data object of the
     * appropriate type for this instance of the director.
     */
    public DataObject createDataObject()
    {
        return new ReposHmProfileDataAccessObject( DataObjectType.HM_PROFILE );
    }

    /**
     * This method creates a data object of the appropriate type and uses
     * the Id as its primary key before passing it back.
     */
    public DataObject createDataObject(String id)
    {
        return new ReposHmProfileDataAccessObject( DataObjectType.HM_PROFILE, id );
    }

    /**
     * Bulk delete, insert and update all throw UnsupportedOperationException for this type, so
     * callers must handle these objects one at a time.
     */
    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk delete object of the " +
            "HmProfile data object type as bulk delete is not support." );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the " +
            "HmProfile data object type as bulk insert is not support." );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the " +
            "HmProfile data object type as bulk update is not support." );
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
        //C_REPOS_HM_PROFILE
        query.addToSelectList(new SimpleColumn("C_REPOS_HM_PROFILE", "*"));
        // There are no joins, so the select list and from list both name only this one table.
        query.addToFromList(new Table("C_REPOS_HM_PROFILE"));
   }

    /**
     * This method returns the name of the table with the specified number.
     */
    protected String getTableName(int tableNumber)
    {
        // Table numbers are 1-based. Numbers below 1 fail here with a different message from
        // numbers above the last table.
        if ( tableNumber < 1 )
            throw new IllegalArgumentException("Table numbers must start at 1.");

        switch ( tableNumber )
        {
        case 1:
            return "C_REPOS_HM_PROFILE";

        }
        // Reached for any number above 1, since this director maps only table 1.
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
        // Each call builds a fresh HM_PROFILE object and fills it from the row the result set
        // currently points at, so the caller owns positioning the cursor.
        dataObject = new ReposHmProfileDataAccessObject( 
                        DataObjectType.HM_PROFILE);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
