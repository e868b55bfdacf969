/*
 * Deletes, in one SQL DELETE, the C_REPOS_JOB_CONTROL rows selected by the query criteria held in
 * the adapter base. commit builds the statement, names the table as the criteria's primary table,
 * has the criteria builder write the where clause, then prepares the statement, binds parameters
 * when the criteria supply them, executes it and closes it in every case.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposJobControlBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    public ReposJobControlBulkDelete( DataObjectType type )
    {
        super(type);
    }

    public DataObjectType getDataObjectType()
    {
        // Always JOB_CONTROL, whatever type was passed to the constructor.
        return DataObjectType.JOB_CONTROL;
    }

    private static Category log = 
        Category.getInstance(ReposJobControlBulkDelete.class);
    
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom(
            "C_REPOS_JOB_CONTROL");
    
        // Set before constructQuery, so the where clause is built with this table as the primary
        // one.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_JOB_CONTROL");
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
    
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
    
        try
        {
            // Parameters are bound only when the criteria implement QueryCriteriaBoundParameters;
            // otherwise the SQL runs as built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            
            statement.execute();
        }
        finally
        {
            // A failure to close is only logged, so it never hides an exception from execute or
            // turns a finished delete into an error.
            try
            {
                statement.close();
            }
            catch(SQLException e)
            {
                log.warn("Unable to close statement for JOB_CONTROL bulk delete.", e);
            }
        }
    }
}
