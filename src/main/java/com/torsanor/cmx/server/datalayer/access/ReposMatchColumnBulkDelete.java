/*
 * Deletes rows of C_REPOS_MATCH_COLUMN that match the criteria held by the base adapter, using one
 * DELETE statement. commit builds the statement through the caller's factory and points the
 * criteria at that table. The criteria builder then writes the WHERE clause, and the statement is
 * prepared, given its bound values if any, executed and closed.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * This class is a bulk delete definition for standard ReposMatchColumn.
 * 
 * 
 */

public class ReposMatchColumnBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

    public ReposMatchColumnBulkDelete(DataObjectType dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Get the data object type for the bulk delete.
     *
     * @return the MATCH_COLUMN data object type
     */
    public DataObjectType getDataObjectType() {
        // Returns MATCH_COLUMN whatever type was passed to the constructor.
        return DataObjectType.MATCH_COLUMN;
    }
    private static Category log = Category.getInstance(ReposMatchColumnBulkDelete.class);

    /**
     * Commit changes to the database.
     *
     * @param connection
     * @param factory
     * @throws SQLException
     */
    public void commit(Connection connection, SqlBuilderFactory factory) throws SQLException {
        DeleteStatementBuilder statement = factory.createDeleteStatementBuilder();
        statement.setTableToDeleteFrom("C_REPOS_MATCH_COLUMN");
        // The criteria's primary table is set before constructQuery fills the WHERE clause, naming
        // the same table the DELETE targets.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_COLUMN");
        getQueryCriteriaBuilderForDatabase().constructQuery(statement.getWhereClause());
        log.debug("Bulk Delete Statement: " + statement.getSqlStatement());
        PreparedStatement preparedStatement = connection.prepareStatement(statement.getSqlStatement());
        try {
            // Only bound-parameter criteria supply values for the statement's placeholders. Other
            // criteria are executed as built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(preparedStatement);
            }
            preparedStatement.execute();
        } finally {
            // A failure on close is logged at warn level, not thrown, so it cannot replace an
            // exception from execute.
            try {
                preparedStatement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for MATCH_COLUMN bulk delete.", e);
            }
        }
    }
}
