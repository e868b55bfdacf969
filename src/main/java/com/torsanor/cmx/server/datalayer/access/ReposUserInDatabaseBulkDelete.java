package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Removes every C_REPOS_USER row that matches the query criteria with one DELETE statement,
 * instead of committing DAOs one at a time.
 */
public class ReposUserInDatabaseBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

    /**
     * Constructor
     *
     * @param objectType The type of data object for which this bulk object
     * should be managing.
     */
    public ReposUserInDatabaseBulkDelete(DataObjectType objectType) {
        super(objectType);
    }

    /**
     * Get the object type of the data objects managed by this processor.
     * @return Always USER_IN_DATABASE.
     */
    public DataObjectType getDataObjectType() {
        // This always returns USER_IN_DATABASE, whatever type was passed to the constructor.
        return DataObjectType.USER_IN_DATABASE;
    }

    /**
     * Logger instance
     */
    private static Category log = Category.getInstance(ReposUserInDatabaseBulkDelete.class);

    /**
     * Run the bulk delete task on the underlying database.
     * @param connection The connection to use for executing the bulk process.
     * It is not closed.
     * @param sqlStatementBuilderFactory A factory to create statement builders
     * which, in turn, create the SQL statements executed by this process.
     * @throws SQLException A generic error processing the bulk process.
     */
    public void commit(Connection connection, SqlBuilderFactory sqlStatementBuilderFactory) throws SQLException {

        // create the delete statement builder
        DeleteStatementBuilder deleteBuilder = sqlStatementBuilderFactory.createDeleteStatementBuilder();

        // set the table
        deleteBuilder.setTableToDeleteFrom("C_REPOS_USER");

        // set the primary table
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER");

        // set the query
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteBuilder.getWhereClause());
        // constructQuery has already filled the WHERE clause at this point, so the logged text and
        // the prepared text are the same.
        log.debug("Bulk Delete Statement: " + deleteBuilder.getSqlStatement());


        // try loading it into a statement, now that we have values
        PreparedStatement deleteStatement = connection.prepareStatement(deleteBuilder.getSqlStatement());

        // Values are bound only when the criteria use bound parameters. Otherwise the statement
        // runs with no binds.
        try {
            // only parameter-bind them if we're using bind parameters
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(deleteStatement);
            }

            // run it
            deleteStatement.execute();
        } finally {

            // close the statement
            try {
                // The statement is closed even if binding or execution fails. The connection is
                // left open for the caller.
                deleteStatement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for USER_IN_DATABASE bulk delete.", e);
            }
        }

    }

}
