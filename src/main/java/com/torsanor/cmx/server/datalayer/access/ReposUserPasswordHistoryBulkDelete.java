/*
 * Deletes every C_REPOS_USER_PASS_HIST row that matches the inherited query criteria, in one
 * prepared DELETE statement on the caller's connection. The criteria must be set before commit is
 * called, because commit turns them into the WHERE clause and, when they carry values, binds those
 * values.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ReposUserPasswordHistoryBulkDelete extends DataObjectBulkProcessAdapter
                                             implements DataAccessObjectBulkProcessForDatabase
{
	/**
	 * Constructs a DataObjectBulkProcess object for a USER_PASSWORD_HISTORY.
	 *
	 * @param baseType This has to be "USER_PASSWORD_HISTORY".
	 */
	public ReposUserPasswordHistoryBulkDelete(DataObjectType baseType)
	{
		super(baseType);
	}

	/**
	 * Get the DataObjectType of this bulk process.
	 *
	 * @return The datatype.
	 */
	public DataObjectType getDataObjectType()
	{
		// Returns this fixed type whatever baseType the constructor was given.
		return DataObjectType.USER_PASSWORD_HISTORY;
	}


	/**
	 * Deletes all rows matching the query criteria using the given connection.
	 */
	public void commit(Connection connection, SqlBuilderFactory builderFactory)
			throws SQLException
	{
		DeleteStatementBuilder statement = builderFactory.createDeleteStatementBuilder();
		statement.setTableToDeleteFrom("C_REPOS_USER_PASS_HIST");
		// Set before constructQuery, which writes the criteria into the statement's where clause.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_PASS_HIST");
		getQueryCriteriaBuilderForDatabase().constructQuery(statement.getWhereClause());

		log.debug("Bulk Delete Statement: " + statement.getSqlStatement());
		PreparedStatement stmt = connection.prepareStatement(statement.getSqlStatement());

		try {
			// Values are bound only when the criteria supply them; otherwise the SQL runs as
			// built.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(stmt);
			}
			stmt.execute();
		} finally {
			// A close failure is only logged, so it never replaces an exception thrown by execute.
			try {
				stmt.close();
			} catch (SQLException e) {
				log.warn("Unable to close statement for USER_PASSWORD_HISTORY bulk delete.", e);
			}
		}
	}

	private static Category log = Category.getInstance(ReposUserPasswordHistoryBulkDelete.class);
}
