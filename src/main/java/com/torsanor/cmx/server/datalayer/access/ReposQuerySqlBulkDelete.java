/*
 * Deletes every C_REPOS_QUERY_SQL row that matches the criteria held by this bulk process, in one
 * statement. The criteria builder writes the where clause into the delete builder, the statement
 * is prepared from the resulting SQL, and values are bound only when the criteria carry bound
 * parameters.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposQuerySqlBulkDelete
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase {

  public ReposQuerySqlBulkDelete(DataObjectType
                                 objectType) {
    super(objectType);
  }

  /**
   * Always reports QUERY_SQL, whatever type was passed to the constructor.
   */
  public DataObjectType getDataObjectType() {
    return DataObjectType.QUERY_SQL;
  }

  private static Category log =
      Category.getInstance(
          ReposQuerySqlBulkDelete.class.getName());

  public void commit(Connection connection,
                     SqlBuilderFactory sqlBuilderFactory)
                     throws SQLException {
    DeleteStatementBuilder delStmt = sqlBuilderFactory.
        createDeleteStatementBuilder();

    delStmt.setTableToDeleteFrom("C_REPOS_QUERY_SQL");

    // Construct the query
    this.getQueryCriteriaDetails().
        setPrimaryTable("C_REPOS_QUERY_SQL");
    // The primary table is set first, then the criteria fill in the delete's where clause.
    this.getQueryCriteriaBuilderForDatabase().
        constructQuery(delStmt.getWhereClause());

    log.debug("Bulk Delete Statement: " +
              delStmt.getSqlStatement());

    // Prepared before the try, so if preparing fails there is nothing to close.
    PreparedStatement stmt = connection.
        prepareStatement(delStmt.getSqlStatement());

    try {
      // Only criteria of type QueryCriteriaBoundParameters bind values into the statement; other
      // criteria run as written.
      if (this.getQueryCriteriaDetails() instanceof
          QueryCriteriaBoundParameters) {
        ( (QueryCriteriaBoundParameters) this.
         getQueryCriteriaDetails()).bindParameters(
            stmt);
      }

      // execute is used, so the number of deleted rows is not checked and zero matches is not an
      // error.
      stmt.execute();
    }
    finally {
      // A close failure is logged and swallowed so it does not replace an exception thrown by
      // execute.
      try {
        stmt.close();
      }
      catch (SQLException sqle) {
        log.warn(
            "Unable to close statement for QUERY_SQL bulk delete.",
            sqle);
        // and continue;
      }
    }
  }

}
