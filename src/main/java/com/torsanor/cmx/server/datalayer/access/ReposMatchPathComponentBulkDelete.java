/*
 * Deletes, in one statement, every C_REPOS_MATCH_PATH_COMPONENT row that matches the query
 * criteria held by the adapter base class. commit names the table, has the criteria builder write
 * the WHERE clause, prepares the SQL on the given connection, binds parameters when the criteria
 * carry them, executes it and always closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposMatchPathComponentBulkDelete extends DataObjectBulkProcessAdapter  implements DataAccessObjectBulkProcessForDatabase  {

	public ReposMatchPathComponentBulkDelete(DataObjectType dataObjectTypeIn) {
		super(dataObjectTypeIn);
	}

	/**
	 * Returns MATCH_PATH_COMPONENT whatever type was passed to the constructor.
	 */
	public DataObjectType getDataObjectType() {
		return DataObjectType.MATCH_PATH_COMPONENT;
	}

  private static Category log = Category.getInstance(ReposMatchPathComponentBulkDelete.class);


    public void commit(Connection connectionIn, SqlBuilderFactory builderFactoryIn) throws SQLException {
        DeleteStatementBuilder delete = builderFactoryIn.createDeleteStatementBuilder();
		delete.setTableToDeleteFrom("C_REPOS_MATCH_PATH_COMPONENT");

      // The criteria are given the primary table before constructQuery writes the WHERE clause
      // into the delete builder.
      getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_PATH_COMPONENT");

      getQueryCriteriaBuilderForDatabase().constructQuery(delete.getWhereClause());

      log.debug("Bulk Delete Statement: " + delete.getSqlStatement());
      PreparedStatement stmt = connectionIn.prepareStatement(delete.getSqlStatement());
      try {
        if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
          ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(stmt);
        }
        // The number of deleted rows is not checked, so matching no rows is not an error.
        stmt.execute();
      }
      finally {
        // A failure to close is only logged as a warning, so it does not replace an exception
        // thrown by execute.
        try {
          stmt.close();
        }
        catch (SQLException sqle) {
          log.warn("Unable to close statement for MATCH_PATH_COMPONENT bulk delete.", sqle);
        }
      }

    }
}
