/*
 * Supplies the database access layer with what is specific to process group records. It creates
 * PROCESS_GROUP objects with or without a primary key, selects every column of
 * C_REPOS_PROCESS_GROUP, maps table number 1 to that table and turns the current result set row
 * into a populated object. Bulk delete, insert and update are refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposProcessGroupDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    static private Category log = Category
            .getInstance(ReposProcessGroupDataAccessObjectDirector.class);
    
    public ReposProcessGroupDataAccessObjectDirector() {
        super();
    }

    /**
     * Returns a fresh object with no primary key; the overload below sets the key at construction
     * instead.
     */
    public DataObject createDataObject() {
        return new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP);
    }

    public DataObject createDataObject(String pPrimaryKey) {
        return new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP, pPrimaryKey);
    }

    /**
     * Each bulk factory here throws rather than returning null, so callers must be ready for
     * UnsupportedOperationException.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the " +
                "ProcessGroup data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the " +
                "ProcessGroup data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the " +
                "ProcessGroup data object type as bulk update is not support.");
    }
    
    /**
     * Selects every column of the one table, with no join, filter or ordering added here.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_PROCESS_GROUP", "*"));
        query.addToFromList(new Table("C_REPOS_PROCESS_GROUP"));
    }

    /**
     * Table numbers are 1-based and only 1 exists: 1 gives C_REPOS_PROCESS_GROUP, 0 or less fails
     * with "must start at 1", and 2 fails with "no table with the number "2"".
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            return "C_REPOS_PROCESS_GROUP";
        }
        throw new IllegalArgumentException(
                "There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // Each call builds a new object from the current row; the cast back to DataObject is
        // needed because the local variable is typed by the interface that declares populate.
        DataAccessObjectForDatabase db = new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP);
        db.populate(queryResult);
        return (DataObject) db;
    }
}
