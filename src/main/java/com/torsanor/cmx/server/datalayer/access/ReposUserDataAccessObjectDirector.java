package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for USER objects backed by the single table C_REPOS_USER. Unlike the console settings
 * director, it supports none of the bulk operations: delete, insert and update all throw
 * UnsupportedOperationException.
 */
public class ReposUserDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposUserDataAccessObjectDirector.class);

    /**
     * Constructs a new, empty instance of the repository user
     * data object.
     * @return the empty but constructed repository user data object.
     */
    public DataObject createDataObject()
    {
        return (DataObject) new ReposUserDataAccessObject(DataObjectType.USER);
    }

    /**
     * Constructs an instance of the repository user data object and
     * sets the primary key.
     * @param rowId the row ID of the repository user
     * @return the constructed repository user data object with the primary
     * key set.
     */
    public DataObject createDataObject(String rowId)
    {
      return (DataObject) new ReposUserDataAccessObject(DataObjectType.USER, rowId);
    }

    /**
     *  Bulk delete is not supported for USER objects.
     *
     *  @throws UnsupportedOperationException always
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the User data object type as bulk delete is not support.");

    }

    /**
     *  Bulk insert is not supported for USER objects.
     *
     *  @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the User data object type as bulk insert is not support.");
    }

    /**
     *  Bulk update is not supported for USER objects.
     *
     *  @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the User data object type as bulk update is not support.");
    }

    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // Selecting "*" qualified by the table name returns every column of C_REPOS_USER, so the
        // loaded object sees whatever columns the table holds.
        query.addToSelectList(new SimpleColumn("C_REPOS_USER", "*"));
        query.addToFromList(new Table("C_REPOS_USER"));
    }

    @Override
    protected String getTableName(int tableNumber)
    {
        // Table numbers start at 1 and only table 1 is defined; zero, negative numbers and
        // anything above 1 throw IllegalArgumentException.
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1)
        {
            return "C_REPOS_USER";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // A fresh object is built for every row, and the cursor is not moved here; the caller must
        // have advanced queryResult to the row being read.
        DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase) new ReposUserDataAccessObject(DataObjectType.USER);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
