package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Deletes every C_REPOS_SAM_RESOURCE_GROUP row that matches the query criteria, using one
 * statement.
 */
public class ReposSamResourceGroupBulkDelete
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase {
    
    public ReposSamResourceGroupBulkDelete(DataObjectType type) {
        super(type);
    }
    
    public DataObjectType getDataObjectType() {
        // This returns SAM_RESOURCE_GROUP whatever type was passed to the constructor.
        return DataObjectType.SAM_RESOURCE_GROUP;
    }
  private static Category log = 
      Category.getInstance(ReposSamResourceGroupBulkDelete.class);
  
  /** 
  * Deletes rows in the database that meet the conditions of this object. 
  * 
  * @param connection The connection to be used.
  * @param builderFactory The factory used to create the delete statement.
  * 
  * @exception SQLException Thrown if there is a problem accessing the database.
  */
  public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
        // Construct the statement used to delete the rows.
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
      // Add table...
      deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_RESOURCE_GROUP");
      // Confirm that the primary table is set correctly...
      getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_RESOURCE_GROUP");
      // Construct the query...
      getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
      // The full SQL text is logged at debug level before the statement is prepared.
      log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
      // Create prepared statement
      PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
      // The statement is closed in finally, even when binding or execution fails.
      try {
          // Bind query parameters
          if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
              ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
          } // end if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
          // Parameters are bound only when the criteria carry them. The affected row count is not
          // checked, so deleting zero rows is not an error.
          statement.execute();
      } finally {
          try {
              // A failure to close is only logged, so it cannot hide an exception from binding or
              // execution.
              statement.close();
          } catch (SQLException closeException) {
              log.warn("Unable to close statement for SAM_RESOURCE_GROUP bulk delete.", closeException);
          } // end try/catch (SQLException closeException)
      } // end try/finally
  } // end public void commit(Connection connection, SqlBuilderFactory builderFactory) 
  
} // end public class ReposSamResourceGroupBulkDelete extends DataObjectBulkProcessAdapter
