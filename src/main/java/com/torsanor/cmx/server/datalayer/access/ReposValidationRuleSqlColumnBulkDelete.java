/*
 * Deletes, with one SQL statement, every row of C_REPOS_VALID_SQL_COL that matches the query
 * criteria held by the adapter base class. commit builds a DELETE for that table and lets the
 * criteria builder write its WHERE clause. It then prepares the statement, binds parameters when
 * the criteria carry them, and executes it, closing the statement afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposValidationRuleSqlColumnBulkDelete
    extends
        DataObjectBulkProcessAdapter
    implements
        DataAccessObjectBulkProcessForDatabase
{

    public ReposValidationRuleSqlColumnBulkDelete (DataObjectType aDataObjectDirector)
    {
        super (aDataObjectDirector);
    }

    /**
     * The type reported is fixed, whatever value was passed to the constructor.
     */
    public DataObjectType getDataObjectType ()
    {
        return DataObjectType.VALIDATION_RULE_SQL_COLUMN;
    }

    private static Category log = Category.getInstance (ReposValidationRuleSqlColumnBulkDelete.class);


    public void commit (Connection aConnection, SqlBuilderFactory aBuilderFactory)
        throws SQLException
    {

        DeleteStatementBuilder deleteStatement = aBuilderFactory.createDeleteStatementBuilder ();
        deleteStatement.setTableToDeleteFrom ("C_REPOS_VALID_SQL_COL");
        // The same table name is handed to the criteria details, and constructQuery then writes
        // the delete's WHERE clause from those criteria.
        getQueryCriteriaDetails ().setPrimaryTable ("C_REPOS_VALID_SQL_COL");

        getQueryCriteriaBuilderForDatabase ().constructQuery (deleteStatement.getWhereClause ());
        log.debug ("Bulk Delete Statement: " + deleteStatement.getSqlStatement ());

        PreparedStatement statement = aConnection.prepareStatement (deleteStatement.getSqlStatement ());
        // A SQLException from binding or execute is not caught here, so it reaches the caller
        // after the finally block runs.
        try
        {
            // Bind parameters when the criteria uses bound parameters
            if ((getQueryCriteriaDetails () instanceof QueryCriteriaBoundParameters))
            {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails ()).bindParameters(statement);
            }
            statement.execute ();
        }
        finally
        {
            // A failure to close is only logged as a warning, so it never replaces an exception
            // already thrown by execute.
            try
            {
                statement.close ();
            }
            catch (SQLException e)
            {
                log.warn ("Unable to close statement for VALIDATION_RULE_SQL_COLUMN bulk delete.", e);
            }
        }


    }


}
