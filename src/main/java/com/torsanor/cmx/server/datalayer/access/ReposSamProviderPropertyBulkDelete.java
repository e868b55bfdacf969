/*
 * Deletes, in one statement, every C_REPOS_SAM_PROVIDER_PROP row that matches the query criteria
 * held by the adapter base. The criteria builder writes the delete's where clause. The statement
 * is prepared on the caller's connection, gets parameters bound only when the criteria can bind
 * them, and is executed. It is closed even when execution fails.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposSamProviderPropertyBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
    public ReposSamProviderPropertyBulkDelete(DataObjectType objectType)
    {
        super(objectType);
    }
    /**
     * Always reports SAM_PROVIDER_PROPERTY, whatever type was passed to the constructor.
     */
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.SAM_PROVIDER_PROPERTY;
    }
    private static Category log = Category.getInstance(ReposSamProviderPropertyBulkDelete.class);
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException
    {
        DeleteStatementBuilder statement = builderFactory.createDeleteStatementBuilder();
        statement.setTableToDeleteFrom("C_REPOS_SAM_PROVIDER_PROP");
        // The criteria are pointed at the same table as the delete before the where clause is
        // generated from them.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_PROVIDER_PROP");
        getQueryCriteriaBuilderForDatabase().constructQuery(statement.getWhereClause());
        log.debug("Bulk Delete Statement: " + statement.getSqlStatement());
        PreparedStatement preparedStatement = connection.prepareStatement(statement.getSqlStatement());
        try
        {
            // Without bound-parameter criteria nothing is bound, and the SQL text runs as built.
            if(getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
            {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(preparedStatement);
            }
            // The result is ignored, so a delete that matches no rows is not reported.
            preparedStatement.execute();
        }
        finally
        {
            try
            {
                preparedStatement.close();
            }
            catch(SQLException e)
            {
                // The close failure is only logged, so it cannot replace an exception thrown by
                // execute.
                log.warn("Unable to close statement for SAM_PROVIDER_PROPERTY bulk delete.", e);
            }
        }
    }
}
