/*
 * Deletes rows from the C_REPOS_SEQUENCE table in one statement, with a where clause built from
 * the inherited query criteria. commit builds the DELETE, sets the primary table before the
 * criteria builder writes the where clause, then logs and prepares the SQL. It binds parameters
 * when the criteria supply them, executes the statement and closes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Performs a Bulk Delete against C_REPOS_SEQUENCE table.
 */
public class ReposSequenceBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
    public ReposSequenceBulkDelete( DataObjectType dataObjectType )
    {
        super( dataObjectType );
    }

    @Override
    public DataObjectType getDataObjectType()
    {
        // Returns SEQUENCE whatever type was passed to the constructor.
        return DataObjectType.SEQUENCE;
    }

    private static Category log = Category.getInstance( ReposSequenceBulkDelete.class );

    public void commit( Connection connection, SqlBuilderFactory builderFactory ) throws SQLException
    {
        DeleteStatementBuilder deleteStatementBuilder = builderFactory.createDeleteStatementBuilder();

        deleteStatementBuilder.setTableToDeleteFrom( "C_REPOS_SEQUENCE" );

        // *** It is very important that primaryTable is set before the where clause is constructed.
        getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_SEQUENCE" );

        // Create the where clause from the query criteria.
        getQueryCriteriaBuilderForDatabase().constructQuery( deleteStatementBuilder.getWhereClause() );

        log.debug( "Bulk Delete Statement: " + deleteStatementBuilder.getSqlStatement() );

        PreparedStatement stmt = connection.prepareStatement( deleteStatementBuilder.getSqlStatement() );

        try
        {
            // Values are bound only when the criteria implement QueryCriteriaBoundParameters;
            // otherwise the statement runs with nothing bound.
            if ( getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
            {
                ( (QueryCriteriaBoundParameters)getQueryCriteriaDetails() ).bindParameters( stmt );
            }

            stmt.execute();
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch ( SQLException e )
            {
                // A close failure is logged as a warning, not thrown, so it cannot hide an
                // exception raised by execute.
                log.warn( "Unable to close statement for SEQUENCE bulk delete.", e );
            }
        }
    }
}
