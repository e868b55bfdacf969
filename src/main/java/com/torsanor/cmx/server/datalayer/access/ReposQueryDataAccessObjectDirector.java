/*
 * Supplies the database access layer with the QUERY data object type, which spans two tables: a
 * query's row in C_REPOS_QUERY joined to its rows in C_REPOS_QUERY_SQL. It creates QUERY objects
 * with or without a key, builds the joined and ordered select, maps table numbers 1 and 2 to those
 * tables and loads an object from each result row. Bulk operations are refused.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposQueryDataAccessObjectDirector extends
        DataAccessObjectDirectorForDatabaseAdapter {
    static private Category log = Category
            .getInstance(ReposQueryDataAccessObjectDirector.class);
    
    public ReposQueryDataAccessObjectDirector() {
        super();
    }

    public DataObject createDataObject() {
        return new ReposQueryDataAccessObject(DataObjectType.QUERY);
    }

    public DataObject createDataObject(String pPrimaryKey) {
        return new ReposQueryDataAccessObject(DataObjectType.QUERY, pPrimaryKey);
    }

    public DataObjectBulkProcess createDataObjectBulkDelete() {
        throw new UnsupportedOperationException(
                "Cannot create bulk delete object of the " +
                "Query data object type as bulk delete is not support.");
    }

    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
                "Cannot create bulk insert object of the " +
                "Query data object type as bulk insert is not support.");
    }

    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
                "Cannot create bulk update object of the " +
                "Query data object type as bulk update is not support.");
    }
    
    protected void prepareQuery(SelectStatementBuilder query) {
        // The inner join on ROWID_QUERY drops any query with no C_REPOS_QUERY_SQL row, and a query
        // with three SQL rows yields three result rows.
        query.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_QUERY"),
                new Table("C_REPOS_QUERY_SQL"),
                new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"),
                new SimpleColumn("C_REPOS_QUERY_SQL", "ROWID_QUERY")));
        // SQL_SEQ is named without a table and is the only sort key, so when several queries are
        // selected their rows sort by that number alone, not grouped by query.
        SimpleColumn vColumn = new SimpleColumn("SQL_SEQ");
        query.addOrderByAscending(vColumn);
    }

    /**
     * Numbers follow the join order: 1 is the left table C_REPOS_QUERY, 2 the right table
     * C_REPOS_QUERY_SQL, and 3 or 0 throws.
     */
    protected String getTableName(int tableNumber) {
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }
        else if (tableNumber == 1) {
            return "C_REPOS_QUERY";
        }
        else if (tableNumber == 2) {
            return "C_REPOS_QUERY_SQL";
        }
        throw new IllegalArgumentException(
                "There is no table with the number \"" + tableNumber + "\".");
    }

    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
        throws SQLException, DataAccessException
    {
        // One object is built per result row, so a query whose SQL spans several rows is loaded
        // here as several objects.
        DataAccessObjectForDatabase db = new ReposQueryDataAccessObject(DataObjectType.QUERY);
        db.populate(queryResult);
        return (DataObject) db;
    }
}
