package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Implements a bulk delete object for the SYS_COL_TRUST data
 * object type. It is responsible for issuing the appropriate
 * SQL to delete these data objects.
 */
public class ReposSysColTrustBulkDelete extends DataObjectBulkProcessAdapter
   implements DataAccessObjectBulkProcessForDatabase
{
   /**
    * The type passed here goes to the superclass, but getDataObjectType ignores it and always
    * reports SYS_COL_TRUST.
    */
   public ReposSysColTrustBulkDelete(DataObjectType dataObjectType)
   {
      super(dataObjectType);
   }

   public DataObjectType getDataObjectType()
   {
      return DataObjectType.SYS_COL_TRUST;
   }

   // Logging category
   private static Category log = Category.getInstance(ReposSysColTrustBulkDelete.class);
   
   public void commit(Connection connection, SqlBuilderFactory builderFactory)
      throws SQLException
   {
      DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
      deleteStatement.setTableToDeleteFrom("C_REPOS_SYS_COL_TRUST");
      // Append the query criteria
      getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SYS_COL_TRUST");
      // The primary table is set first so the criteria are built against the same table the delete
      // targets.
      getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
      // Log the query before execution
      log.debug("Bulk Delete Statement: "+deleteStatement.getSqlStatement());
      // Execute the statement passing the bound parameters
      PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
      try
      {
         // Only criteria implementing QueryCriteriaBoundParameters bind values. Other criteria
         // must produce SQL with no placeholders.
         if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
         {
            ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
         }
         statement.execute();
      }
      finally
      {
         // A close failure is only logged, so it cannot hide an exception from execute or fail a
         // delete that already ran.
         try
         {
            statement.close();
         }
         catch (SQLException exception)
         {
            log.warn("Unable to close statement for SYS_COL_TRUST bulk delete.", exception);
         }
      }       
   }
}
