/*
 * Deletes every row of C_REPOS_HM_COL_PKG that matches the query criteria held by the adapter,
 * using one statement. commit gets a delete builder from the factory, has the criteria builder
 * fill its where clause, prepares the SQL, binds parameters when the criteria carry them, runs it
 * and closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposHmColumnPackageBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

        /**
         * Constructs a new ReposHmColumnPackageBulkDelete target type DataObjectType.
         *
         * @param pTargetDoType The target type DataObjectType to perform a bulk delete on.
         */
        public ReposHmColumnPackageBulkDelete(DataObjectType pTargetDoType) {
                super(pTargetDoType);
        }

        /**
         * Gets the target DataObjectType that this ReposHmColumnPackageBulkDelete will perform
         * a delete on.
         */
        @Override
        public DataObjectType getDataObjectType() {
                return DataObjectType.HM_COLUMN_PACKAGE;
        }

        private static Category log = Category.getInstance(ReposHmColumnPackageBulkDelete.class);

        public void commit(Connection pConnection, SqlBuilderFactory pFactory) throws SQLException {
                DeleteStatementBuilder lStmt = pFactory.createDeleteStatementBuilder();

                lStmt.setTableToDeleteFrom("C_REPOS_HM_COL_PKG");
                // The criteria details get the same table name as the delete before constructQuery
                // writes the where clause, so the condition and the delete both refer to
                // C_REPOS_HM_COL_PKG.
                getQueryCriteriaDetails().setPrimaryTable("C_REPOS_HM_COL_PKG");
                getQueryCriteriaBuilderForDatabase().constructQuery(lStmt.getWhereClause());

                log.debug("Bulk Delete Statement: " + lStmt.getSqlStatement());

                PreparedStatement lPreparedStatement = pConnection.prepareStatement(lStmt.getSqlStatement());

                try {
                        // Parameters are bound only when the criteria carry them; otherwise the
                        // statement runs exactly as it was built.
                        if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(lPreparedStatement);
                        }

                        lPreparedStatement.execute();
                } finally {
                        // Closing in finally releases the statement even when binding or execute
                        // throws; a close failure is only logged, so it does not replace an
                        // exception already being thrown.
                        try {
                                lPreparedStatement.close();
                        } catch (SQLException e) {
                                log.warn("Unable to close statement for HM_COLUMN_PACKAGE bulk delete.", e);
                        }
                }
        }
}
