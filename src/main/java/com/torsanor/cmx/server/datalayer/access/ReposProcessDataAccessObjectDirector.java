/*
 * Supplies process data objects to the generic database director. The query selects every column
 * of C_REPOS_PROCESS, and each result row becomes a new object filled by populate. Only table
 * number 1 is known, and bulk delete, insert and update are all refused with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposProcessDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

    private static Category log = Category.getInstance(ReposProcessDataAccessObjectDirector.class);

    public DataObject createDataObject() {
        return new ReposProcessDataAccessObject(DataObjectType.PROCESS);
    }

    /**
     * The object gets rowId as its key but no other data; nothing is read from the database here.
     */
    public DataObject createDataObject(String rowId) {
        return new ReposProcessDataAccessObject(DataObjectType.PROCESS, rowId);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException("Cannot create bulk delete object of the " + "Process data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException("Cannot create bulk insert object of the " + "Process data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException("Cannot create bulk update object of the " + "Process data object type as bulk update is not support.");
    }

    /**
     * The wildcard column brings back every column of the table, including all the names populate
     * reads.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_PROCESS", "*"));
        query.addToFromList(new Table("C_REPOS_PROCESS"));
    }

    /**
     * Table numbers start at 1, so 0 or a negative number throws IllegalArgumentException. 2 also
     * throws, because only one table exists.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            return "C_REPOS_PROCESS";
        }

        throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }

    /**
     * A new object is built for each row, so results never share state; any SQLException from
     * populate reaches the caller.
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
        DataAccessObjectForDatabase dataObject = (DataAccessObjectForDatabase)(new ReposProcessDataAccessObject(DataObjectType.PROCESS));
        dataObject.populate(queryResult);
        return (DataObject)dataObject;
    }
}
