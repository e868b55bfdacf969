package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * DAO Director for the C_REPOS_AM_RULE table.
 */
public class ReposAmRuleDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
    private static Category log = Category.getInstance(ReposAmRuleDataAccessObjectDirector.class);

    /**
     * creates a DataObject bound to this director
     */
    public DataObject createDataObject() {
        return new ReposAmRuleDataAccessObject(DataObjectType.AM_RULE);
    }

    /**
     * creates a DataObject bound to this director
     */
    public DataObject createDataObject(String primaryKey) {
        return new ReposAmRuleDataAccessObject(
            DataObjectType.AM_RULE, primaryKey);
    }

    /**
     * creates a DataObjectBulkProcess bound to this director
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        // Bulk delete, insert and update all throw, so rules must be committed one object at a
        // time.
        throw new UnsupportedOperationException(
        "Cannot create bulk delete object of the AmRule data object type as bulk delete is not support.");
    }

    /**
     * creates a DataObjectBulkProcess bound to this director
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        throw new UnsupportedOperationException(
        "Cannot create bulk insert object of the AmRule data object type as bulk insert is not support.");
    }

    /**
     * creates a DataObjectBulkProcess bound to this director
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
        "Cannot create bulk update object of the AmRule data object type as bulk update is not support.");
    }

    /**
     * prepares a search query
     */
    protected void prepareQuery(SelectStatementBuilder query) {
        // Selects every column. populate reads by column name, so column order does not matter,
        // but every named column must be present.
        query.addToSelectList(new SimpleColumn(ReposAmRuleDataAccessObject.C_REPOS_AM_RULE,
                "*"));
        query.addToFromList(new Table(
                ReposAmRuleDataAccessObject.C_REPOS_AM_RULE));
    }

    /**
     * returns the table name belonging to the number given
     */
    protected String getTableName(int tableNumber) {
        // Table numbers start at 1, and only 1 is valid because the query uses a single table.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1) {
            return ReposAmRuleDataAccessObject.C_REPOS_AM_RULE;
        }

        throw new IllegalArgumentException("There is no table with the number \"" +
            tableNumber + "\".");
    }

    /**
     * loads a DataObject from a ResultSet
     */
    protected DataObject loadDataObjectFromResultSet(ResultSet resultset)
        throws SQLException, DataAccessException {
        // Each row yields a new object. populate marks it existing, so committing it unchanged
        // writes nothing.
        DataAccessObjectForDatabase dataObject = new ReposAmRuleDataAccessObject(DataObjectType.AM_RULE);

        dataObject.populate(resultset);

        return (DataObject) dataObject;
    }
}
