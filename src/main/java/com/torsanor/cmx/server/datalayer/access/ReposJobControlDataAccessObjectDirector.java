package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for JOB_CONTROL objects. It is the only director here that supplies a bulk delete,
 * while bulk insert and update still throw.
 */
public class ReposJobControlDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    //-------------------------------------------------------------------------
    // STATIC FIELDS AND METHODS
    //-------------------------------------------------------------------------

   /**
    * Logger instance for this class.
    */
   private static Category log = Category.getInstance(ReposJobControlDataAccessObjectDirector.class);


    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    /**
     * This method creates a new default data object of the
     * appropriate type for this instance of the director.
     */
    public DataObject createDataObject()
    {
        return new ReposJobControlDataAccessObject( DataObjectType.JOB_CONTROL );
    }

    /**
     * This method creates a data object of the appropriate type and uses
     * the Id as its primary key before passing it back.
     */
    public DataObject createDataObject(String id)
    {
        return new ReposJobControlDataAccessObject( DataObjectType.JOB_CONTROL, id );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess createDataObjectBulkDelete()
    {
        // The returned process always reports JOB_CONTROL as its type.
        return new ReposJobControlBulkDelete(DataObjectType.JOB_CONTROL);
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the " +
            "JobControl data object type as bulk insert is not support." );
    }

    public com.torsanor.cmx.server.datalayer.access.DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the " +
            "JobControl data object type as bulk update is not support." );
    }

    //-------------------------------------------------------------------------
    // PROTECTED/PRIVATE METHODS
    //-------------------------------------------------------------------------
    /**
     * This method sets up a query that left outer joins the job control
     * table with the job metric table on ROWID_JOB.
     */
    protected void prepareQuery(SelectStatementBuilder query)
    {
        //C_REPOS_JOB_CONTROL
    
        query.addJoin(new Join( JoinType.LEFT_OUTER,
             new Table("C_REPOS_JOB_CONTROL"),   
             new Table("C_REPOS_JOB_METRIC"), 
             new SimpleColumn("C_REPOS_JOB_CONTROL", "ROWID_JOB") ,   
             new SimpleColumn("C_REPOS_JOB_METRIC", "ROWID_JOB") ));
    }

    /**
     * This method returns the name of the table with the specified number.
     */
    protected String getTableName(int tableNumber)
    {
        // Table numbers are 1-based, and values below 1 are rejected before the lookup.
        if ( tableNumber < 1 )
            throw new IllegalArgumentException("Table numbers must start at 1.");

        switch ( tableNumber )
        {
        case 1:
            return "C_REPOS_JOB_CONTROL";
        // Table 2 is the joined job metric table. The numbering follows the join order: control
        // first, metric second.
        case 2:
            return "C_REPOS_JOB_METRIC";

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
        // One object is built per result row. With the left outer join, a job with no metric rows
        // still appears with NULL metric columns, and a job with several metric rows yields
        // several rows.
        dataObject = new ReposJobControlDataAccessObject( 
                        DataObjectType.JOB_CONTROL);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }
}
