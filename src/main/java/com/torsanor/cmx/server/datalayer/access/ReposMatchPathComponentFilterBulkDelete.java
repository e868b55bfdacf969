package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * <p>
 * Performs bulk deletes of rows from the <code>C_REPOS_MATCH_PATH_COMP_FILTER</code> table
 * based on the query criteria set on this process.
 * </p>
 */

public class ReposMatchPathComponentFilterBulkDelete  extends DataObjectBulkProcessAdapter
													  implements DataAccessObjectBulkProcessForDatabase {
    
    /**
     * Creates a bulk delete process with the specified data object type.
     * 
     * @param doType
     *            Data object type of the object being processed.
     */
    public ReposMatchPathComponentFilterBulkDelete(DataObjectType doType) {
        super(doType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataObjectType getDataObjectType() {
        // Always reports the filter type, whatever type was passed to the constructor.
        return DataObjectType.MATCH_PATH_COMPONENT_FILTER;
    }
    /**
     * Log4J Logger used to write log messages.
     */
    private static Category log = Category.getInstance(ReposMatchPathComponentFilterBulkDelete.class);

    /**
     * {@inheritDoc}
     */
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
		DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
		deleteStatement.setTableToDeleteFrom("C_REPOS_MATCH_PATH_COMP_FILTER");
		// The criteria get their primary table before they are written into the WHERE clause of
		// the DELETE.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_PATH_COMP_FILTER");
		getQueryCriteriaBuilderForDatabase().constructQuery( deleteStatement.getWhereClause() );
		log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
        try {
            // Values are bound only when the criteria carry bound parameters; otherwise the
            // statement runs as built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				( (QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(statement);
            }

            statement.execute();
        } finally {
            // A close failure is only logged, so it cannot replace an exception thrown by execute.
            try {
                statement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for MATCH_PATH_COMPONENT_FILTER bulk delete.", e);
            }
        }
    }

}
