/*
 * Deletes, in one SQL statement, the rows of C_REPOS_CL_CLIST_ITEM that match the inherited query
 * criteria. commit builds a DELETE through the factory's builder. It sets that table as the
 * criteria's primary table and writes the criteria into the WHERE clause. It then prepares, binds
 * and runs the statement on the caller's connection. The reported type is always
 * CLEANSE_LIST_ITEM, whatever type is passed to the constructor.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposCleanseListItemBulkDelete extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase
{
   
   public ReposCleanseListItemBulkDelete(DataObjectType type)
   {
      super(type);
   }

   @Override
   public DataObjectType getDataObjectType()
   {
      return DataObjectType.CLEANSE_LIST_ITEM;
   }

   private static Category log = Category.getInstance(ReposCleanseListItemBulkDelete.class);

   public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException
   {
      DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();

      deleteStatement.setTableToDeleteFrom("C_REPOS_CL_CLIST_ITEM");
      // The primary table is set before constructQuery so the WHERE clause is built against the
      // same table the DELETE targets.
      this.getQueryCriteriaDetails().setPrimaryTable("C_REPOS_CL_CLIST_ITEM");
      this.getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

      log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
      // Preparing happens outside the try, so if it fails there is no statement to close and the
      // SQLException reaches the caller.
      PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
      try
      {
         // Criteria values are only bound when the criteria use bound parameters
         if (this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
         {
            ((QueryCriteriaBoundParameters) this.getQueryCriteriaDetails()).bindParameters(statement);
         }

         // The count or result flag from execute is dropped; the caller learns only whether an
         // exception was thrown.
         statement.execute();
      }
      finally
      {
         try
         {
            // A close failure is only logged, so it cannot replace an exception from binding or
            // execute; the connection itself is left open for the caller.
            statement.close();
         }
         catch (SQLException e)
         {
            log.warn("Unable to close statement for CLEANSE_LIST_ITEM bulk delete.", e);
         }
      }
   }
}
