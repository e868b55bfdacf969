/*
 * Deletes every USER_GROUP row that matches the query criteria held by the inherited bulk process
 * state, using one SQL DELETE. The commit method builds the statement from the supplied factory
 * and points the criteria at the same table. It then writes the criteria into the WHERE clause,
 * prepares and binds the statement, executes it and closes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 *  Bulk Delete implementation for USER_GROUP.
 *
 */
public class ReposUserGroupBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{

    /**
     * Whatever type is passed goes to the superclass, but getDataObjectType below reports
     * USER_GROUP regardless.
     */
    public ReposUserGroupBulkDelete(DataObjectType type)
    {
        super(type);
    }

    @Override
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.USER_GROUP;
    }

    private static Category log = Category.getInstance(ReposUserGroupBulkDelete.class);

    /**
     * Deletes all USER_GROUP rows matching the query criteria.
     */
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException
    {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_USER_GROUP");
        // The primary table is set before constructQuery fills the delete's WHERE clause from
        // these criteria.
        this.getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_GROUP");
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
           PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
           // Parameters are bound only when the criteria implement QueryCriteriaBoundParameters;
           // otherwise the built SQL runs unbound.
           try
           {
               // Bind the parameters of the query
               if ( this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
               {
                   ((QueryCriteriaBoundParameters) this.getQueryCriteriaDetails()).bindParameters(statement);
               }
               // A DELETE that matches no rows simply removes nothing and raises no error.
               statement.execute();
           }
           finally
           {
               // Closing in finally releases the statement whether execute succeeded or threw.
               try
               {
                   statement.close();
               }
               catch (SQLException sqlex)
               {
                   // Swallowed so that an exception already in flight passes through.
                   log.warn("Unable to close statement for USER_GROUP bulk delete.", sqlex);
               }
           }
    }
}
