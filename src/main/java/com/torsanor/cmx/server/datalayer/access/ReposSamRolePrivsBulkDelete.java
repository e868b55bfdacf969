/*
 * Deletes in one statement all C_REPOS_SAM_ROLE_PRIVS rows that match the criteria held by the
 * inherited adapter. commit builds a DELETE through the given factory and points the criteria at
 * the same table. It then lets the criteria builder write the WHERE clause, prepares the SQL on
 * the caller's connection, binds any parameters and executes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamRolePrivsBulkDelete extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase {

    public ReposSamRolePrivsBulkDelete(DataObjectType type) {
        super(type);
    }

    public DataObjectType getDataObjectType() {
        return DataObjectType.SAM_ROLE_PRIVS;
    }

    private static Category log = Category
            .getInstance(ReposSamRolePrivsBulkDelete.class);

    public void commit(Connection con, SqlBuilderFactory factory)
            throws SQLException {
        DeleteStatementBuilder statement = factory.createDeleteStatementBuilder();
        statement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_PRIVS");
        // The criteria get their primary table before constructQuery runs, so the WHERE clause is
        // built against the table being deleted from.
        this.getQueryCriteriaDetails().setPrimaryTable(
                "C_REPOS_SAM_ROLE_PRIVS");
        this.getQueryCriteriaBuilderForDatabase().constructQuery(
                statement.getWhereClause());
        log.debug("Bulk Delete Statement: " + statement.getSqlStatement());
        PreparedStatement stmt = con
                .prepareStatement(statement.getSqlStatement());
        try {
            // Only criteria that implement QueryCriteriaBoundParameters bind placeholder values
            // here; other criteria bind nothing.
            if (this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) this
                        .getQueryCriteriaDetails()).bindParameters(stmt);
            }
            stmt.execute();
        } finally {
            // Closing in finally frees the statement even when binding or execution throws, and a
            // failed close is only logged, so it cannot replace that earlier exception.
            try {
                stmt.close();
            } catch (SQLException e) {
                log.warn(
                        "Unable to close statement for SAM_ROLE_PRIVS bulk delete.",
                        e);
            }
        }
    }
}
