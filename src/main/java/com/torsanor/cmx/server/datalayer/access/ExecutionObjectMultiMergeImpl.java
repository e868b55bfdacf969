/*
 * Runs the multi_merge stored procedure and passes it a rowid table, a surviving rowid, a member
 * rowid list, a match rule, column and value lists, an optional interaction id and a username. The
 * procedure returns a temp-table list, an error message and a return code. In the finally block,
 * which also runs when a nonzero return code is thrown as a DataAccessException, the returned temp
 * tables are handed to the OrsAccessEjb supplied by setOrsAccessEjb to be dropped later, and then
 * the statement is closed. The schema prefix follows the connection's database type, as in the
 * other execution objects.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Execution Object for multi_merge procedure
 */
public class ExecutionObjectMultiMergeImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMultiMerge {

	private String parameterRowidTable = null;

	private String parameterSurvivingRowid = null;

	private String parameterMemberRowIdList = null;

	private String parameterMatchRule = null;

	private String parameterColList = null;

	private String parameterValList = null;

	/**
	 * A Long so that a missing interaction id can be sent as SQL NULL at position 7.
	 */
	private Long parameterInteractionId = null;

	private String parameterUsername = null;

	/**
	 * The '~'-separated table names returned at position 9, for example "TMP_A~TMP_B". The value
	 * stays null until the call has returned.
	 */
	private String parameterTempTableList = null;

	private String parameterErrorMessage = null;

	private int parameterReturnCode = 0;

	/**
	 * Optional; when it is null the returned temp tables are not registered for dropping at all.
	 */
	private OrsAccessEjb orsAccessEjb = null;
	
	/**
	 * The log category comes from the interface class rather than this implementation.
	 */
	private static Category log = Category.getInstance(ExecutionObjectMultiMerge.class);

	/**
	 * Constructor
	 */
	public ExecutionObjectMultiMergeImpl() {
		// Tags the object with the MULTI_MERGE execution type.
		setType(ExecutionObjectType.MULTI_MERGE);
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
	 * Call the multi_merge procedure, read its out parameters and register
	 * the returned temp tables for cleanup.
	 * 
	 * @param connection
	 *            connection to DB
	 * @throws Exception
	 *             on error during execution
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution(Connection connection) throws Exception {
		// Prefix choice: "cmxmm" on Oracle, the connection's database name on DB2, and "cmx"
		// otherwise.
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			procPrefix = "cmxmm";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			//DATABASE.procname
			procPrefix = getConnectionData().getDatabaseName();
		}
		
		procPrefix = procPrefix + ".";
		// Eleven placeholders: positions 1 to 8 are inputs and 9 to 11 are outputs.
		CallableStatement procMultiMerge = connection.prepareCall("{ call " + procPrefix + "multi_merge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try {
			procMultiMerge.setString(1, parameterRowidTable);
			log.debug("Parameter RowidTable = " + parameterRowidTable);
			procMultiMerge.setString(2, parameterSurvivingRowid);
			log.debug("Parameter SurvivingRowid = " + parameterSurvivingRowid);
			procMultiMerge.setString(3, parameterMemberRowIdList);
			log.debug("Parameter MemberRowIdList = " + parameterMemberRowIdList);
			procMultiMerge.setString(4, parameterMatchRule);
			log.debug("Parameter MatchRule = " + parameterMatchRule);
			procMultiMerge.setString(5, parameterColList);
			log.debug("Parameter ColList = " + parameterColList);
			procMultiMerge.setString(6, parameterValList);
			log.debug("Parameter ValList = " + parameterValList);
			// A null interaction id is bound as a typed SQL NULL; otherwise its long value is
			// bound.
			if (parameterInteractionId == null) {
				procMultiMerge.setNull(7, java.sql.Types.INTEGER);
			} else {
				procMultiMerge.setLong(7, parameterInteractionId.longValue());
			}
			log.debug("Parameter InteractionId = " + parameterInteractionId);
			procMultiMerge.setString(8, parameterUsername);
			log.debug("Parameter Username = " + parameterUsername);

			procMultiMerge.registerOutParameter(9, java.sql.Types.VARCHAR);
			procMultiMerge.registerOutParameter(10, java.sql.Types.VARCHAR);
			procMultiMerge.registerOutParameter(11, java.sql.Types.INTEGER);

			procMultiMerge.execute();
			procMultiMerge.clearWarnings();
			String errorMessage = null;
			// The temp-table list is stored before the return code is checked, so the finally
			// block can still register the tables when the call reports an error.
			parameterTempTableList = procMultiMerge.getString(9);
			log.debug("Out parameter value TempTableList = " + parameterTempTableList);
			parameterErrorMessage = procMultiMerge.getString(10);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procMultiMerge.getInt(11);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

			errorMessage = parameterErrorMessage;
			// A nonzero code is thrown with the procedure's message, or with "Error executing
			// procedure MultiMerge." when that message is null.
			if (parameterReturnCode != 0) {
				if (errorMessage == null) {
					errorMessage = "Error executing procedure MultiMerge.";
				}
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "multi_merge", null, false);
			}
		} finally {
			try {
				// Registration needs both an EJB and a returned list. Splitting "TMP_A~TMP_B"
				// gives two names, and a list without '~' gives a single name.
				if (orsAccessEjb != null && parameterTempTableList != null) {
					String[] tableList = parameterTempTableList.split("~");
					try {
						// A DataAccessException from registration is logged and swallowed, so the
						// statement is still closed and any exception from the try block is not
						// masked.
						orsAccessEjb.registerTablesToDrop(getConnectionData(), tableList);
					} catch (DataAccessException e) {
						log.error("Error creating search result entry to clean up temp tables. Tables '" + parameterTempTableList + "' will not be removed", e);
					}
				}
				// The statement is closed only after registration, and a SQLException from close
				// is logged at warn level, not rethrown.
				procMultiMerge.close();
			} catch (SQLException e) {
				log.warn("Unable to close callable statement for MultiMerge during cleanup.", e);
			}
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setRowidTable(java.lang.String)
	 */
	public void setRowidTable(String parameterRowidTable) {
		this.parameterRowidTable = parameterRowidTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setSurvivingRowid(java.lang.String)
	 */
	public void setSurvivingRowid(String parameterSurvivingRowid) {
		this.parameterSurvivingRowid = parameterSurvivingRowid;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setMemberRowIdList(java.lang.String)
	 */
	public void setMemberRowIdList(String parameterMemberRowIdList) {
		this.parameterMemberRowIdList = parameterMemberRowIdList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setMatchRule(java.lang.String)
	 */
	public void setMatchRule(String parameterMatchRule) {
		this.parameterMatchRule = parameterMatchRule;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setColList(java.lang.String)
	 */
	public void setColList(String parameterColList) {
		this.parameterColList = parameterColList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setValList(java.lang.String)
	 */
	public void setValList(String parameterValList) {
		this.parameterValList = parameterValList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setInteractionId(java.lang.Long)
	 */
	public void setInteractionId(Long parameterInteractionId) {
		this.parameterInteractionId = parameterInteractionId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setUsername(java.lang.String)
	 */
	public void setUsername(String parameterUsername) {
		this.parameterUsername = parameterUsername;
	}

	/**
	 * @return Returns the '~' separated list of temp tables returned by the procedure.
	 */
	public String getTempTableList() {
		// Not declared on the ExecutionObjectMultiMerge interface, so callers need this
		// implementation type to read the list.
		return parameterTempTableList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#getErrorMessage()
	 */
	public String getErrorMessage() {
		return parameterErrorMessage;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#getReturnCode()
	 */
	public int getReturnCode() {
		return parameterReturnCode;
	}

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge#setOrsAccessEjb(com.torsanor.cmx.server.masterejb.OrsAccessEjb)
     */
    public void setOrsAccessEjb(OrsAccessEjb orsAccess) {
        // Must be set before execution for the returned temp tables to be registered for dropping.
        orsAccessEjb = orsAccess;
    }
}
