/*
 * Deletes, in one SQL statement, every C_REPOS_MQ_QUEUE_RULE_REL row matched by the query criteria
 * held by the adapter base class. commit builds a DELETE and points the criteria at that table. It
 * then lets the criteria builder write the WHERE clause, prepares the statement, binds parameters
 * when the criteria carry them, executes, and closes the statement whether or not execution
 * failed.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMessageQueueToRuleRelBulkDelete
        extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * The type is passed to the base class, but getDataObjectType below returns
     * MESSAGE_QUEUE_TO_RULE_REL regardless of it.
     */
    public ReposMessageQueueToRuleRelBulkDelete(DataObjectType type)
    {
        super(type);
    }

    public DataObjectType getDataObjectType()
    {
        return DataObjectType.MESSAGE_QUEUE_TO_RULE_REL;
    }

    private static Category log = Category.getInstance(ReposMessageQueueToRuleRelBulkDelete.class);

    public void commit (Connection connection, SqlBuilderFactory builderFactory)
            throws SQLException
    {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_QUEUE_RULE_REL");

        // The primary table is set before constructQuery runs on the next line, so the criteria
        // are built against the table being deleted from.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MQ_QUEUE_RULE_REL");

        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

        // Prepared outside the try block, so if preparing throws there is no statement to close.
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());

        try
        {
            // Bind parameters only when the criteria supply bound parameters
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
            {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            }

            // The affected-row count is not checked, so a delete that matches no rows is not
            // treated as an error.
            statement.execute();
        }
        finally
        {
            // A failed close is only logged, so it neither hides an exception from execute nor
            // turns a completed delete into a failure.
            try
            {
                statement.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close statement for MESSAGE_QUEUE_TO_RULE_REL bulk delete.", e);
            }
        }
    }
}
