package com.torsanor.util.database.sql;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * Runs SQL statements given as text.
 */
public class SqlUtil {

	private static Category log = Category.getInstance(SqlUtil.class);

	private SqlUtil() {
	}

	/**
	 * Executes a SQL statement (e.g. DDL) on the connection. The statement is closed afterwards; committing is
	 * left to the caller.
	 * @param connectionData The database the connection belongs to.
	 * @param connection The connection on which the statement is executed.
	 * @param sql The statement text.
	 * @throws SQLException if the statement fails.
	 */
	public static void execute_sql(ConnectionData connectionData, Connection connection, String sql) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("Executing on " + connectionData.getDatabaseName() + ": " + sql);
		}
		Statement statement = connection.createStatement();
		try {
			statement.execute(sql);
		} finally {
			statement.close();
		}
	}
}
