/*
 * Runs the migrate_registry_to_persisted stored procedure with a rowid-table value and a username,
 * and exposes the procedure's error message and return code through getters. The schema prefix
 * follows the connection's database type, the statement is always closed in a finally block, and a
 * nonzero return code is raised as a DataAccessException after the out fields have been stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Execution Object for migrate_registry_to_persisted procedure
 */
public class ExecutionObjectMigrateRegistryToPersistedImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMigrateRegistryToPersisted {

	/**
	 * Both inputs default to null and are bound as they stand, so the setters must be called
	 * before execution.
	 */
	private String parameterRowidTable = null;

	private String parameterUsername = null;

	private String parameterErrorMessage = null;

	private int parameterReturnCode = 0;

	/**
	 * The log category comes from the interface class rather than this implementation.
	 */
	private static Category log = Category.getInstance(ExecutionObjectMigrateRegistryToPersisted.class);

	/**
	 * Constructor
	 */
	public ExecutionObjectMigrateRegistryToPersistedImpl() {
		setType(ExecutionObjectType.MIGRATE_REGISTRY_TO_PERSISTED);
	}

	/**
	 * Indicate whether to execute in a transaction.
	 * 
	 * @return true to execute in a transaction
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#executeInTransaction()
	 */
	protected boolean executeInTransaction() {
		// False on Oracle and true on every other database type.
		return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
	}

	/**
	 * Call the migrate_registry_to_persisted procedure and read its out parameters.
	 * 
	 * @param connection
	 *            connection to DB
	 * @throws Exception
	 *             on error during execution
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution(Connection connection) throws Exception {
		// Prefix choice: "cmxma" on Oracle, the connection's database name on DB2, and "cmx"
		// otherwise. For DB2 the call text becomes the database name, a dot, then
		// "migrate_registry_to_persisted".
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			procPrefix = "cmxma";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			//DATABASE.procname
			procPrefix = getConnectionData().getDatabaseName();
		}
		
		procPrefix = procPrefix + ".";
		// Four placeholders: positions 1 and 2 are inputs, 3 and 4 are outputs.
		CallableStatement procMigrateRegistryToPersisted = connection.prepareCall("{ call " + procPrefix + "migrate_registry_to_persisted( ?, ?, ?, ? )}");
		try {
			procMigrateRegistryToPersisted.setString(1, parameterRowidTable);
			log.debug("Parameter RowidTable = " + parameterRowidTable);
			procMigrateRegistryToPersisted.setString(2, parameterUsername);
			log.debug("Parameter Username = " + parameterUsername);

			procMigrateRegistryToPersisted.registerOutParameter(3, java.sql.Types.VARCHAR);
			procMigrateRegistryToPersisted.registerOutParameter(4, java.sql.Types.INTEGER);

			procMigrateRegistryToPersisted.execute();
			procMigrateRegistryToPersisted.clearWarnings();
			String errorMessage = null;
			// Out values are stored before the check below, so getErrorMessage and getReturnCode
			// still report a failed call.
			parameterErrorMessage = procMigrateRegistryToPersisted.getString(3);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procMigrateRegistryToPersisted.getInt(4);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

			errorMessage = parameterErrorMessage;
			// A nonzero code is thrown with the procedure's message, or with a fixed fallback text
			// when that message is null.
			if (parameterReturnCode != 0) {
				if (errorMessage == null) {
					errorMessage = "Error executing procedure MigrateRegistryToPersisted.";
				}
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "migrate_registry_to_persisted", null, false);
			}
		} finally {
			// Close failures are logged at warn level and not rethrown, so an exception from the
			// try block still propagates.
			try {
				procMigrateRegistryToPersisted.close();
			} catch (SQLException e) {
				log.warn("Unable to close callable statement for MigrateRegistryToPersisted during cleanup.", e);
			}
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted#setRowidTable(java.lang.String)
	 */
	public void setRowidTable(String parameterRowidTable) {
		this.parameterRowidTable = parameterRowidTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted#setUsername(java.lang.String)
	 */
	public void setUsername(String parameterUsername) {
		this.parameterUsername = parameterUsername;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted#getErrorMessage()
	 */
	public String getErrorMessage() {
		return parameterErrorMessage;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMigrateRegistryToPersisted#getReturnCode()
	 */
	public int getReturnCode() {
		return parameterReturnCode;
	}
}
