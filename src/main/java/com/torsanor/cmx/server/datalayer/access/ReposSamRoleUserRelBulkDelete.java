/*
 * Deletes in one statement all C_REPOS_SAM_ROLE_USER_REL rows that match the criteria kept by the
 * inherited adapter. commit asks the factory for a DELETE builder, sets the criteria's primary
 * table to match, and has the criteria builder write the WHERE clause. It then prepares the SQL on
 * the caller's connection, binds parameters when the criteria supply them, executes it and always
 * closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamRoleUserRelBulkDelete extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase {

    public ReposSamRoleUserRelBulkDelete(DataObjectType type) {
        super(type);
    }

    public DataObjectType getDataObjectType() {
        return DataObjectType.SAM_ROLE_USER_REL;
    }

    private static Category log = Category
            .getInstance(ReposSamRoleUserRelBulkDelete.class);

    public void commit(Connection con, SqlBuilderFactory factory)
            throws SQLException {
        DeleteStatementBuilder statement = factory.createDeleteStatementBuilder();
        statement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_USER_REL");
        // Setting the primary table first matters because constructQuery then builds the WHERE
        // clause against the table named in the DELETE.
        this.getQueryCriteriaDetails().setPrimaryTable(
                "C_REPOS_SAM_ROLE_USER_REL");
        this.getQueryCriteriaBuilderForDatabase().constructQuery(
                statement.getWhereClause());
        log.debug("Bulk Delete Statement: " + statement.getSqlStatement());
        PreparedStatement stmt = con
                .prepareStatement(statement.getSqlStatement());
        try {
            // Parameters are bound only when the criteria implement QueryCriteriaBoundParameters;
            // otherwise the statement runs with no values bound.
            if (this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) this
                        .getQueryCriteriaDetails()).bindParameters(stmt);
            }
            stmt.execute();
        } finally {
            // A failure to close is logged as a warning and swallowed, so an exception from
            // binding or execution still reaches the caller unchanged.
            try {
                stmt.close();
            } catch (SQLException e) {
                log.warn(
                        "Unable to close statement for SAM_ROLE_USER_REL bulk delete.",
                        e);
            }
        }
    }
}
