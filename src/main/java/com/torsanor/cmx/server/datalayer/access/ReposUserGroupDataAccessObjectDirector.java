package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Handles all the boring stuph for the ReposUserGroup DAO
 */
public class ReposUserGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    /**
     * The logger instance
     */
    private static Category log = Category.getInstance(ReposUserGroupDataAccessObjectDirector.class);

    /**
     * Constructor
     */
    public ReposUserGroupDataAccessObjectDirector () {
    }

    /**
     * Creates a new instance of the corresponding data object.  This simplifies factories: a factory created to
     * create ObjectDirector instances can first use the director to create the object, then fill in the object
     * from the result set.
     *
     * @return The newly created data object.
     */
    public DataObject createDataObject () {
        // The object gets the USER_GROUP type, which is the same type the no-argument DAO
        // constructor uses.
        return (DataObject) new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP);
    }

    /**
     * Creates a new instance of the corresponding data object.  This simplifies factories: a factory created to
     * create ObjectDirector instances can first use the director to create the object, then fill in the object
     * from the result set.
     *
     * @param key The primary key of the requested object.
     * @return The newly created data object.
     */
    public DataObject createDataObject (String key) {
        // Besides setting the base key, the DAO constructor copies the key into ROWID_USER_GROUP.
        return (DataObject) new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP, key);
    }

    /**
     * Creates a new instance of the corresponding bulk delete object.  This simplifies factories: a factory created to
     * create ObjectDirector instances can use the director to create the object.
     *
     * @return The newly created data object.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete () {
        return new ReposUserGroupBulkDelete(DataObjectType.USER_GROUP);
    }

    /**
     * Bulk insert is not supported for this data object type.
     *
     * @throws UnsupportedOperationException Always.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert () {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the UserGroup data object type as bulk insert is not support.");
    }

    /**
     * Bulk update is not supported for this data object type.
     *
     * @throws UnsupportedOperationException Always.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate () {
        throw new UnsupportedOperationException("Cannot create bulk update object of the UserGroup data object type as bulk update is not support.");
    }

    ///////////////////////////////////////////////////////////////
    // Methods for obtaining info about the Data Access Object. //
    ///////////////////////////////////////////////////////////////

    /**
     * Prepare the statement to perform a select for this type of data object.
     * This method fills in the query's from and select list.
     *
     * @param query A sql select statement builder representing the rows that
     * are being processed.
     */
    protected void prepareQuery (SelectStatementBuilder query) {

        //  for each table we're extracting from, add the select
        query.addToSelectList(new SimpleColumn("C_REPOS_USER_GROUP", "*"));

        //  for each table we're extracting from, add the from
        query.addToFromList(new Table("C_REPOS_USER_GROUP"));
        
    }

    /**
     * Get the name of the table for the specified database table number
     * given to a query.  Tables start at 1, not 0; only table 1 exists.
     *
     * @param tableNumber The table number for which the table name is wanted
     * @return The name of the database table.
     */
    protected String getTableName (int tableNumber) {
        // Only table number 1 is valid. Zero and negative numbers fail with the "start at 1"
        // message, and numbers of 2 or more fail with the "no table" message.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else {
            if (tableNumber == 1) {
                return ReposUserGroupDataAccessObject.C_REPOS_USER_GROUP;
            } else {
                throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
            }
        }
    }

    /**
     * Create an instance of the data object and populate it with the current
     * row in the result set.
     *
     * @param queryResult The SQL result set containing the entry (as the
     * cursor).
     *
     * @return A new data object of the correct type with the information from
     * the result set row.
     */
    protected DataObject loadDataObjectFromResultSet (ResultSet queryResult) throws SQLException, DataAccessException {
        // populate reads only the row under the cursor and never moves the cursor. The object it
        // returns is EXISTING with its old status cleared.
        DataAccessObjectForDatabase aDao = new ReposUserGroupDataAccessObject(DataObjectType.USER_GROUP);
        aDao.populate(queryResult);
        return (DataObject) aDao;
    }
    
}
