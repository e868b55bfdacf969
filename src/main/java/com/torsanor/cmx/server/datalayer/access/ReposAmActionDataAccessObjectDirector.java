/*
 * Maps rows of the C_REPOS_AM_ACTION table to ReposAmActionDataAccessObject instances of type
 * AM_ACTION through the base director's hooks. prepareQuery selects every column of that one
 * table, getTableName accepts only table number 1, and loadDataObjectFromResultSet builds a fresh
 * object for each row and lets it read its own columns. Single objects can be created empty or for
 * a given rowid, but every bulk delete, insert or update request throws
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposAmActionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Category log = Category.getInstance(ReposAmActionDataAccessObjectDirector.class);

    public DataObject createDataObject()
    {
        return new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION);
    }
    /**
     * The rowid is handed to the object's constructor, so the object starts out carrying that key.
     */
    public DataObject createDataObject(String rowId)
    {
        return new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION, rowId);
    }
    /**
     * None of the three bulk factories returns an object; callers must handle
     * UnsupportedOperationException.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the AmAction data object type " +
                                                "as bulk delete is not support.");
    }
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the AmAction data object type " +
                                                "as bulk insert is not support.");
    }
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Cannot create bulk update object of the AmAction data object type " +
                                                "as bulk update is not support.");
    }
    /**
     * The wildcard column means every column of the table is read, so populate finds any column it
     * asks for by name.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_AM_ACTION", "*"));
        query.addToFromList(new Table("C_REPOS_AM_ACTION"));
    }
    /**
     * Numbers below 1 and above 1 are both rejected, but with different messages; only 1 maps to a
     * table.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1)
            throw new IllegalArgumentException("Table numbers must start at 1.");
        
        if (tableNumber == 1)
            return "C_REPOS_AM_ACTION";

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject = new ReposAmActionDataAccessObject(DataObjectType.AM_ACTION);
        // The object reads its own columns from the current row, and the caller must already have
        // moved the cursor onto that row.
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }
}
