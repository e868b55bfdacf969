/*
 * Wraps one call to the database merge stored procedure. Callers fill the input fields through the
 * setters, and performExecution binds those fields to the call, runs it and copies the out values
 * into fields that the getters return. The schema prefix of the procedure is picked from the
 * connection's database type, and the statement is closed in a finally block on every path. A
 * nonzero return code becomes a DataAccessException; the out fields are stored before that check,
 * so after a failure they still hold the values the procedure returned. The temp-tables value is
 * sent in and then replaced by what the procedure hands back.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Execution Object for merge procedure
 */
public class ExecutionObjectMergeImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMerge {

	/**
	 * Input fields keep their defaults (null or 0) unless a setter is called, and performExecution
	 * binds whatever they hold at that moment, so every setter must run before execution.
	 */
	private String parameterBasedObjectRowId = null;

	private String parameterSourceRecordRowId = null;

	private String parameterTargetRecordRowId = null;

	private String parameterMatchRule = null;

	/**
	 * Bound with setInt at position 5; the default 0 is sent when the setter is never called.
	 */
	private int parameterAutoMergeIndicator = 0;

	private String parameterPromoteString = null;

	private String parameterJobControlRowId = null;

	/**
	 * Kept as a Long rather than an int so that "no interaction" can be sent as SQL NULL at
	 * position 8.
	 */
	private Long parameterInteractionId = null;

	private String parameterUsername = null;

	/**
	 * Out fields are filled only by performExecution; before a call they read 0 or null.
	 */
	private int parameterMergeIsUniqueIndicator = 0;

	private String parameterErrorMessage = null;

	private int parameterReturnCode = 0;

	private int parameterCalledManuallyInd = 0;

	/**
	 * In/out value: bound at position 14 before the call and overwritten with the procedure's
	 * output at position 14 afterwards.
	 */
	private String parameterTempTables = null;

	/**
	 * The category is taken from the interface class, so the debug output here follows the log
	 * settings for the interface name, not for this implementation.
	 */
	private static Category log = Category.getInstance(ExecutionObjectMerge.class);

	/**
	 * Constructor
	 */
	public ExecutionObjectMergeImpl() {
		// Tags the object with the MERGE execution type.
		setType(ExecutionObjectType.MERGE);
	}

	/**
	 * Indicate whether to execute in a transaction.
	 * 
	 * @return true to execute in a transaction
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#executeInTransaction()
	 */
	protected boolean executeInTransaction() {
		// Returns false for Oracle connections and true for every other database type.
		return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
	}

	/**
	 * Call the merge procedure and read its out parameters.
	 * 
	 * @param connection
	 *            connection to DB
	 * @throws Exception
	 *             on error during execution
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution(Connection connection) throws Exception {
		// Prefix choice: Oracle gets "cmxmm", DB2 gets the connection's database name, and any
		// other type keeps "cmx". On Oracle the call becomes "{ call cmxmm.merge(...) }". The DB2
		// check runs last, so its value wins if both checks ever matched.
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			procPrefix = "cmxmm";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			//DATABASE.procname
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		// Fourteen placeholders: positions 1 to 9 and 13 are inputs, 10 to 12 are outputs, and 14
		// is both.
		CallableStatement procMerge = connection.prepareCall("{ call " + procPrefix + "merge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try {
			procMerge.setString(1, parameterBasedObjectRowId);
			log.debug("Parameter BasedObjectRowId = " + parameterBasedObjectRowId);
			procMerge.setString(2, parameterSourceRecordRowId);
			log.debug("Parameter SourceRecordRowId = " + parameterSourceRecordRowId);
			procMerge.setString(3, parameterTargetRecordRowId);
			log.debug("Parameter TargetRecordRowId = " + parameterTargetRecordRowId);
			procMerge.setString(4, parameterMatchRule);
			log.debug("Parameter MatchRule = " + parameterMatchRule);
			procMerge.setInt(5, parameterAutoMergeIndicator);
			log.debug("Parameter AutoMergeIndicator = " + parameterAutoMergeIndicator);
			procMerge.setString(6, parameterPromoteString);
			log.debug("Parameter PromoteString = " + parameterPromoteString);
			procMerge.setString(7, parameterJobControlRowId);
			log.debug("Parameter JobControlRowId = " + parameterJobControlRowId);
			// A null interaction id is bound as a typed SQL NULL; otherwise the long value is
			// bound.
			if (parameterInteractionId == null) {
				procMerge.setNull(8, java.sql.Types.INTEGER);
			} else {
				procMerge.setLong(8, parameterInteractionId.longValue());
			}
			log.debug("Parameter InteractionId = " + parameterInteractionId);
			procMerge.setString(9, parameterUsername);
			log.debug("Parameter Username = " + parameterUsername);
			// Positions 13 and 14 are inputs bound out of order because 10 to 12 belong to out
			// parameters registered below.
			procMerge.setInt(13, parameterCalledManuallyInd);
			log.debug("Parameter CalledManuallyInd = " + parameterCalledManuallyInd);
			procMerge.setString(14, parameterTempTables);
			log.debug("Parameter TempTables = " + parameterTempTables);

			procMerge.registerOutParameter(10, java.sql.Types.INTEGER);
			procMerge.registerOutParameter(11, java.sql.Types.VARCHAR);
			procMerge.registerOutParameter(12, java.sql.Types.INTEGER);
			// Registering position 14 as an out parameter after setString makes it in/out, so the
			// value from setTempTables goes in and the procedure's result comes back.
			procMerge.registerOutParameter(14, java.sql.Types.VARCHAR);

			// Warnings are cleared right after the call so they do not stay attached to the
			// statement.
			procMerge.execute();
			procMerge.clearWarnings();
			String errorMessage = null;
			// Out values are copied into fields before the return code is checked, so getters
			// still report them after a DataAccessException.
			parameterMergeIsUniqueIndicator = procMerge.getInt(10);
			log.debug("Out parameter value MergeIsUniqueIndicator = " + parameterMergeIsUniqueIndicator);
			parameterErrorMessage = procMerge.getString(11);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procMerge.getInt(12);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			parameterTempTables = procMerge.getString(14);
			log.debug("Out parameter value TempTables = " + parameterTempTables);

			errorMessage = parameterErrorMessage;
			// Example: return code 5 with a null out message raises a DataAccessException with
			// code 5, the text "Error executing procedure Merge." and the name "cmxmm.merge" on
			// Oracle. A return code of 0 returns normally.
			if (parameterReturnCode != 0) {
				if (errorMessage == null) {
					errorMessage = "Error executing procedure Merge.";
				}
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "merge", null, false);
			}
		} finally {
			// A SQLException on close is logged at warn level and swallowed, so it cannot replace
			// an exception thrown from the try block.
			try {
				procMerge.close();
			} catch (SQLException e) {
				log.warn("Unable to close callable statement for Merge during cleanup.", e);
			}
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setBasedObjectRowId(java.lang.String)
	 */
	public void setBasedObjectRowId(String parameterBasedObjectRowId) {
		this.parameterBasedObjectRowId = parameterBasedObjectRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setSourceRecordRowId(java.lang.String)
	 */
	public void setSourceRecordRowId(String parameterSourceRecordRowId) {
		this.parameterSourceRecordRowId = parameterSourceRecordRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setTargetRecordRowId(java.lang.String)
	 */
	public void setTargetRecordRowId(String parameterTargetRecordRowId) {
		this.parameterTargetRecordRowId = parameterTargetRecordRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setMatchRule(java.lang.String)
	 */
	public void setMatchRule(String parameterMatchRule) {
		this.parameterMatchRule = parameterMatchRule;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setAutoMergeIndicator(int)
	 */
	public void setAutoMergeIndicator(int parameterAutoMergeIndicator) {
		this.parameterAutoMergeIndicator = parameterAutoMergeIndicator;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setPromoteString(java.lang.String)
	 */
	public void setPromoteString(String parameterPromoteString) {
		this.parameterPromoteString = parameterPromoteString;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setJobControlRowId(java.lang.String)
	 */
	public void setJobControlRowId(String parameterJobControlRowId) {
		this.parameterJobControlRowId = parameterJobControlRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setInteractionId(java.lang.Long)
	 */
	public void setInteractionId(Long parameterInteractionId) {
		this.parameterInteractionId = parameterInteractionId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setUsername(java.lang.String)
	 */
	public void setUsername(String parameterUsername) {
		this.parameterUsername = parameterUsername;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#getMergeIsUniqueIndicator()
	 */
	public int getMergeIsUniqueIndicator() {
		// Valid only after performExecution has run; before that it returns 0.
		return parameterMergeIsUniqueIndicator;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#getErrorMessage()
	 */
	public String getErrorMessage() {
		return parameterErrorMessage;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#getReturnCode()
	 */
	public int getReturnCode() {
		return parameterReturnCode;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setCalledManuallyInd(int)
	 */
	public void setCalledManuallyInd(int parameterCalledManuallyInd) {
		this.parameterCalledManuallyInd = parameterCalledManuallyInd;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#setTempTables(String)
	 */
	public void setTempTables(String parameterTempTables) {
		// Whatever is set here is sent in at position 14 and then overwritten by the procedure's
		// output once the call runs.
		this.parameterTempTables = parameterTempTables;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge#getTempTables()
	 */
	public String getTempTables() {
		return parameterTempTables;
	}
}
