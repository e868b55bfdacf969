/*
 * Supplies the database access layer with the QUERY2 data object type, read from C_REPOS_QUERY
 * alone. It creates objects with or without a primary key, selects every column of that table,
 * maps table number 1 to its name and loads one object per result row. Bulk operations are refused
 * with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposQuery2DataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    static private Category log = Category
            .getInstance(ReposQuery2DataAccessObjectDirector.class);
    
    public ReposQuery2DataAccessObjectDirector() {
        super();
    }

    public DataObject createDataObject() {
        return new ReposQuery2DataAccessObject(DataObjectType.QUERY2);
    }

    public DataObject createDataObject(String pPrimaryKey) {
        return new ReposQuery2DataAccessObject(DataObjectType.QUERY2, pPrimaryKey);
    }

    /**
     * A caller asking for bulk delete, insert or update gets an exception, never a bulk object.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the " +
                "Query2 data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the " +
                "Query2 data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the " +
                "Query2 data object type as bulk update is not support.");
    }
    
    /**
     * Reads C_REPOS_QUERY with no join to C_REPOS_QUERY_SQL, unlike the QUERY director, so each
     * query row appears once in the result.
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        query.addToSelectList(new SimpleColumn("C_REPOS_QUERY", "*"));
        query.addToFromList(new Table("C_REPOS_QUERY"));
    }

    /**
     * 1 maps to C_REPOS_QUERY; any other number throws, and 0 or a negative number gets the "must
     * start at 1" message.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            return "C_REPOS_QUERY";
        }
        throw new IllegalArgumentException(
                "There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // Each call builds a new object and fills it from the row the result set is currently on.
        DataAccessObjectForDatabase db = new ReposQuery2DataAccessObject(DataObjectType.QUERY2);
        db.populate(queryResult);
        return (DataObject) db;
    }
}
