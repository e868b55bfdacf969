/*
 * Deletes, in one statement, every row of C_REPOS_USER_MERGE_ASSIGNMENTS that matches the criteria
 * held by the inherited query-criteria details. commit gets a DELETE builder from the supplied
 * factory and has the inherited criteria builder write its WHERE clause. It then prepares the
 * statement on the caller's connection, binds parameters when the criteria carry them, executes
 * and closes.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposUserMergeAssignmentsBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {
	public ReposUserMergeAssignmentsBulkDelete(DataObjectType dataObjectType) {
		super(dataObjectType);
	}

	public DataObjectType getDataObjectType() {
		return DataObjectType.USER_MERGE_ASSIGNMENTS;
	}

	private static Category log = Category.getInstance(ReposUserMergeAssignmentsBulkDelete.class);

	public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
		DeleteStatementBuilder deleteCommand = builderFactory.createDeleteStatementBuilder();

		deleteCommand.setTableToDeleteFrom("C_REPOS_USER_MERGE_ASSIGNMENTS");
	 	// The primary table is set before constructQuery writes the WHERE clause on the next step.
	 	getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_MERGE_ASSIGNMENTS");

		// Build the query
		getQueryCriteriaBuilderForDatabase().constructQuery(deleteCommand.getWhereClause());

		log.debug("Bulk Delete Statement: " + deleteCommand.getSqlStatement());

		PreparedStatement deleteSql = connection.prepareStatement(deleteCommand.getSqlStatement());

		try {
			// Only criteria of the bound-parameter kind fill the statement's placeholders; other
			// criteria execute with nothing bound.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(deleteSql);
			}
			deleteSql.execute();
		} finally {
			// A failure to close is only logged, so it cannot replace an exception thrown by
			// execute.
			try {
				deleteSql.close();
			} catch (SQLException e) {
				log.warn("Unable to close statement for USER_MERGE_ASSIGNMENTS bulk delete.", e);
			}
		}
	}
}
