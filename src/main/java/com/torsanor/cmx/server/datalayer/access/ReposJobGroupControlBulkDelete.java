/*
 * Deletes, with a single SQL DELETE, the C_REPOS_JOB_GROUP_CONTROL rows chosen by the query
 * criteria kept in the adapter base. commit creates the delete statement, sets that table as the
 * criteria's primary table, lets the criteria builder fill the where clause, then prepares the
 * statement, binds parameters if the criteria carry them, executes it and closes it whether or not
 * execution succeeds.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposJobGroupControlBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    public ReposJobGroupControlBulkDelete( DataObjectType type )
    {
        super(type);
    }

    public DataObjectType getDataObjectType()
    {
        // Always JOB_GROUP_CONTROL, regardless of the type handed to the constructor.
        return DataObjectType.JOB_GROUP_CONTROL;
    }

    private static Category log = 
        Category.getInstance(ReposJobGroupControlBulkDelete.class);
    
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom(
            "C_REPOS_JOB_GROUP_CONTROL");
    
        // Set before constructQuery, so the where clause is built against this table as the
        // primary one.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_JOB_GROUP_CONTROL");
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
    
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
    
        try
        {
            // Binding happens only for criteria implementing QueryCriteriaBoundParameters; any
            // other criteria run with the SQL exactly as built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            
            statement.execute();
        }
        finally
        {
            // A close failure is logged as a warning and swallowed, so it cannot mask an exception
            // thrown by execute or fail a delete that has already run.
            try
            {
                statement.close();
            }
            catch(SQLException e)
            {
                log.warn("Unable to close statement for JOB_GROUP_CONTROL bulk delete.", e);
            }
        }
    }
}
