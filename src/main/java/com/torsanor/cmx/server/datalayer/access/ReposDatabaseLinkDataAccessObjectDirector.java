package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/** A concrete class that creates and constructs database link data objects.
 */
public class ReposDatabaseLinkDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    // -------------------------------------------------------------------------------------
    // Members
    // -------------------------------------------------------------------------------------

    private static Category log = Category.getInstance(ReposDatabaseLinkDataAccessObjectDirector.class);

    // -------------------------------------------------------------------------------------
    // DataAccessObjectDirectorForDatabaseAdapter Implementation
    // -------------------------------------------------------------------------------------

    /** Creates a data object capable of representing an in-database
     * data object (ie a new row in the database).
     *
     * @return the created DataObject.
     */
    public DataObject createDataObject() {
        // The new object has no key or row id. Committing it generates one.
        return new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK);
    }

    /** Creates a data object capable of representing an in-database
     * data object (ie a row in the database).
     *
     * @param  primaryKey  the primary key of the object to get
     * @return the created DataObject
     */
    public DataObject createDataObject(String primaryKey) {
        // The key also becomes the object's row id, through setPrimaryKey.
        return new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK, primaryKey);
    }

    // -------------------------------------------------------------------------------------
    // Bulk Data Processes
    // -
    // Bulk processes are not supported for this data object type.
    // -------------------------------------------------------------------------------------

    /** Bulk delete is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Every bulk factory throws, so callers must process database link objects one by one.
        throw new UnsupportedOperationException("Cannot create bulk delete object of the DatabaseLink data object type as bulk delete is not support.");
    }

    /** Bulk insert is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the DatabaseLink data object type as bulk insert is not support.");
    }

    /** Bulk update is not supported for this data object type.
     *
     * @throws UnsupportedOperationException always
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the DatabaseLink data object type as bulk update is not support.");
    }

    /** Prepares the standard select query for a directed object load or search.
     * This takes the passed select statement and adds the select and from information.
     *
     * @param query the SelectStatementBuilder object to build the statement upon
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selects every column, because populate reads all eight columns of C_REPOS_DBLINK by name
        // and fails if any is missing.
        query.addToSelectList(new SimpleColumn (ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK, "*"));
        query.addToFromList(new Table(ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK));
    }

    /** Returns the name of the specified table.
     *
     * @param tableNo the table number (only 1 is valid)
     */
    protected String getTableName(int tableNo) {
        // Only table 1 exists. Zero, negative and larger numbers all throw
        // IllegalArgumentException.
        if (tableNo<1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        } else if (tableNo==1) {
            return ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK;
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNo + "\".");
        }
    }

    /** Returns the data object implementation (DataAccessObject) used
     * by the implementing class to load and store data items.
     *
     * @param queryResult the result set used to create the object.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        // Each row yields a fresh object. populate marks it existing and clears its old status, so
        // it needs no commit until it is changed.
        DataAccessObjectForDatabase dataObject = new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK);
        // Populate the data object
        dataObject.populate(queryResult);

        // Return the data object - it's already been populated
        return (DataObject) dataObject;
    }
}
