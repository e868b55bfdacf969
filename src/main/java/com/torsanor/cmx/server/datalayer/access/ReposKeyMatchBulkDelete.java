/*
 * Deletes KeyMatch rows from C_REPOS_KEY_MATCH in one statement whose WHERE clause comes from the
 * query criteria held by the base adapter. commit builds the DELETE text, prepares it on the
 * caller's connection, binds parameters when the criteria carry them, runs it, and then closes the
 * statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Data object bulk delete class for KeyMatch data objects.
 *
 */
public class ReposKeyMatchBulkDelete extends DataObjectBulkProcessAdapter
                                                    implements DataAccessObjectBulkProcessForDatabase
{
    public ReposKeyMatchBulkDelete(DataObjectType dataObjectType) {
		super(dataObjectType);
	}

	/**
     * @see com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess#getDataObjectType()
     */
    public DataObjectType getDataObjectType()
    {
        // The type returned is fixed to KEY_MATCH.
        return DataObjectType.KEY_MATCH;
    }

    /** The log4j category for this class. */
    private static Category log = Category.getInstance(ReposKeyMatchBulkDelete.class);

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectBulkProcessForDatabase#commit(java.sql.Connection, com.torsanor.util.database.sql.SqlBuilderFactory)
     */
    public void commit(Connection connection, SqlBuilderFactory sqlBuilderFactory) throws SQLException
    {
        DeleteStatementBuilder deleteQuery = sqlBuilderFactory.createDeleteStatementBuilder();
        deleteQuery.setTableToDeleteFrom("C_REPOS_KEY_MATCH");
        // The primary table is set on the criteria before the WHERE clause is built from them, so
        // the construction step sees it.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_KEY_MATCH");

        getQueryCriteriaBuilderForDatabase().constructQuery(deleteQuery.getWhereClause());

        log.debug("Bulk Delete Statement: " +  deleteQuery.getSqlStatement());

        // The statement is prepared outside the try, so if preparation fails there is nothing to
        // close and the SQLException goes straight to the caller.
        PreparedStatement ps = connection.prepareStatement(deleteQuery.getSqlStatement());

        try
        {
            // Only criteria that implement QueryCriteriaBoundParameters supply values for
            // placeholders. Other criteria bind nothing, and the statement runs with its text as
            // built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
            {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(ps);
            }
            ps.execute();
        }
        finally
        {
            try
            {
                // Closing happens whether execute succeeds or throws. A failed close is logged as
                // a warning and swallowed, so it never replaces an exception from execute.
                ps.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close statement for KEY_MATCH bulk delete.", e);
            }
        }
    }
}
