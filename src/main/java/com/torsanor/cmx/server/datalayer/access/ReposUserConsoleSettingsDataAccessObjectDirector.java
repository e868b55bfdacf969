package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Director for USER_CONSOLE_SETTINGS objects backed by the single table
 * C_REPOS_USER_CONSOLE_SETTINGS. Of the bulk operations, only delete is supported; bulk insert and
 * bulk update always throw.
 */
public class ReposUserConsoleSettingsDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    private static Category log = Category.getInstance(ReposUserConsoleSettingsDataAccessObjectDirector.class);

    /**
     * Constructs a new, empty instance of the repository user console settings
     * data object.
     * @return the empty but constructed repository user console settings data object.
     */
    public DataObject createDataObject()
    {
        return (DataObject) new ReposUserConsoleSettingsDataAccessObject(DataObjectType.USER_CONSOLE_SETTINGS);
    }

    /**
     * Constructs an instance of the repository user console settings data object and
     * sets the primary key.
     * @param rowId the row ID of the repository user console settings
     * @return the constructed repository user console settings data object with the primary
     * key set.
     */
    public DataObject createDataObject(String rowId)
    {
      return (DataObject) new ReposUserConsoleSettingsDataAccessObject(DataObjectType.USER_CONSOLE_SETTINGS, rowId);
    }

    /**
     *  Creates a bulk delete object of type repository user console setting data.
     *
     * @return A suitable USER_CONSOLE_SETTINGS bulk delete object.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return (DataObjectBulkProcess) new ReposUserConsoleSettingsBulkDelete(DataObjectType.USER_CONSOLE_SETTINGS);
    }

    /**
     *  Bulk insert is not supported for USER_CONSOLE_SETTINGS objects.
     *
     *  @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the UserConsoleSettings data object type as bulk insert is not support.");
    }

    /**
     *  Bulk update is not supported for USER_CONSOLE_SETTINGS objects.
     *
     *  @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the UserConsoleSettings data object type as bulk update is not support.");
    }

    @Override
    protected void prepareQuery(SelectStatementBuilder query)
    {
        // The select list is "*" qualified by the table name, so every column the table has is
        // returned, and a column added to the table reaches populate without any change here.
        query.addToSelectList(new SimpleColumn("C_REPOS_USER_CONSOLE_SETTINGS", "*"));
        query.addToFromList(new Table("C_REPOS_USER_CONSOLE_SETTINGS"));
    }

    @Override
    protected String getTableName(int tableNumber)
    {
        // Table numbers are 1-based and only table 1 exists, so any value other than 1 is
        // rejected.
        if (tableNumber < 1)
        {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        if (tableNumber == 1)
        {
            return "C_REPOS_USER_CONSOLE_SETTINGS";
        }
        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
    {
        // A new empty object is made for each row and filled from queryResult. This method never
        // calls next(), so the caller must already have positioned the cursor on the row to load.
        DataAccessObjectForDatabase dataObject = 
            (DataAccessObjectForDatabase) new ReposUserConsoleSettingsDataAccessObject(DataObjectType.USER_CONSOLE_SETTINGS);
        dataObject.populate(queryResult);
        return (DataObject) dataObject;
    }

}
