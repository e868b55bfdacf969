/*
 * Builds the data objects and SQL pieces for match path components stored in the table
 * C_REPOS_MATCH_PATH_COMPONENT: empty objects, objects tied to a row id, a bulk delete process,
 * and objects loaded from a query result. Queries read every column of that one table, and 1 is
 * the only table number it accepts. Requests for bulk insert or bulk update always fail with
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <p>
 * Creates and prepares data access objects for the Match Path Component entity model
 * (domain model) stored in a relational database repository.
 * </p>
 */
public class ReposMatchPathComponentDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
    /**
     * Log4J Logger used to write log messages.
     */
    private static Category log = Category.getInstance(ReposMatchPathComponentDataAccessObjectDirector.class);

    /**
     * {@inheritDoc}
     */
    public DataObject createDataObject() {
        return new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT);
    }

    /**
     * {@inheritDoc}
     */
    public DataObject createDataObject(String rowId) {
        // Same as the no-argument form, but the given row id is also passed to the new object.
        return new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT, rowId);
    }

    /**
     * {@inheritDoc}
     */
    public DataObjectBulkProcess createDataObjectBulkDelete() {
        return new ReposMatchPathComponentBulkDelete(DataObjectType.MATCH_PATH_COMPONENT);
    }

    /**
     * {@inheritDoc}
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
        // This method never returns normally, so callers must not rely on bulk insert for this
        // type.
        throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the MatchPathComponent data "
                + "object type as bulk insert is not support.");
    }

    /**
     * {@inheritDoc}
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
        throw new UnsupportedOperationException(
            "Cannot create bulk update object of the MatchPathComponent data "
                + "object type as bulk update is not support.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void prepareQuery(SelectStatementBuilder query) {
        // The table-qualified "*" selects all columns of the one table, which are what the result
        // set later handed to loadDataObjectFromResultSet holds.
        query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_PATH_COMPONENT", "*"));
        query.addToFromList(new Table("C_REPOS_MATCH_PATH_COMPONENT"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTableName(int tableNumber) {
        // Table numbers are 1-based: 0 or -1 fails here, 1 returns the table name, and 2 or more
        // fails in the else branch.
        if (tableNumber < 1) {
            throw new IllegalArgumentException("Table numbers must start at 1.");
        }

        if (tableNumber == 1) {
            return "C_REPOS_MATCH_PATH_COMPONENT";
        } else {
            throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,
                                                                                  DataAccessException {
        DataAccessObjectForDatabase dataObject =
            new ReposMatchPathComponentDataAccessObject(DataObjectType.MATCH_PATH_COMPONENT);
        // The result set is used as the caller positioned it; this method never moves its cursor.
        dataObject.populate(queryResult);
        // The cast holds because createDataObject returns this same class as a DataObject.
        return (DataObject) dataObject;
    }
}
