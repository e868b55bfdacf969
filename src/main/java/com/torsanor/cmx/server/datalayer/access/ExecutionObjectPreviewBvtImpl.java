/*
 * Runs the preview_bvt stored procedure for a target id and a member id list, with an optional
 * filter clause and winning-cell override. It exposes two CLOB results, a count, an error message
 * and a return code through getters. The schema prefix is "cmxbv" on Oracle, the database name on
 * DB2 and "cmx" otherwise. Unlike the other execution objects in this package shown here, it does
 * not override executeInTransaction, so the base class decides whether it runs in a transaction. A
 * nonzero return code becomes a DataAccessException after the out fields have been stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Execution Object for preview_bvt procedure
 */
public class ExecutionObjectPreviewBvtImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectPreviewBvt {

	/**
	 * All inputs default to null and are bound as they stand, so the setters must be called before
	 * execution.
	 */
	private String parameterRowIdTable = null;

	private String parameterTargetId = null;

	private String parameterMemberIdList = null;

	private String parameterUserName = null;

	private String parameterFilterClause = null;

	/**
	 * Bound at position 11, the last placeholder, even though it is declared after the other
	 * inputs.
	 */
	private String parameterWinningCellOverride = null;
	
	/**
	 * The two CLOB outs are kept as the driver's Clob objects; getBvt and getLineage return those
	 * same references.
	 */
	private Clob parameterBvt = null;

	private Clob parameterLineage = null;

	private int parameterBvtCount = 0;

	private String parameterOutErrorMessage = null;

	private int parameterRc = 0;

	/**
	 * The log category comes from the interface class rather than this implementation.
	 */
	private static Category log = Category.getInstance(ExecutionObjectPreviewBvt.class);

	/**
	 * Constructor
	 */
	public ExecutionObjectPreviewBvtImpl() {
		// Tags the object with the PREVIEW_BVT execution type.
		setType(ExecutionObjectType.PREVIEW_BVT);
	}

	/**
	 * Call the preview_bvt procedure and read its out parameters.
	 * 
	 * @param connection
	 *            connection to DB
	 * @throws Exception
	 *             on error during execution
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
	 */
	protected void performExecution(Connection connection) throws Exception {
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
			procPrefix = "cmxbv";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
			//DATABASE.procname
			procPrefix = getConnectionData().getDatabaseName();
		}		
		
		procPrefix = procPrefix + ".";
		// Eleven placeholders: positions 1 to 5 and 11 are inputs, and 6 to 10 are outputs.
		CallableStatement procPreviewBvt = connection.prepareCall("{ call " + procPrefix + "preview_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try {
			procPreviewBvt.setString(1, parameterRowIdTable);
			log.debug("Parameter RowIdTable = " + parameterRowIdTable);
			procPreviewBvt.setString(2, parameterTargetId);
			log.debug("Parameter TargetId = " + parameterTargetId);
			procPreviewBvt.setString(3, parameterMemberIdList);
			log.debug("Parameter MemberIdList = " + parameterMemberIdList);
			procPreviewBvt.setString(4, parameterUserName);
			log.debug("Parameter UserName = " + parameterUserName);
			procPreviewBvt.setString(5, parameterFilterClause);
			log.debug("Parameter FilterClause = " + parameterFilterClause);
			procPreviewBvt.setString(11, parameterWinningCellOverride);
			log.debug("Parameter WinningCellOverride = " + parameterWinningCellOverride);

			// Positions 6 and 7 are registered as CLOB, so they must be read with getClob.
			procPreviewBvt.registerOutParameter(6, java.sql.Types.CLOB);
			procPreviewBvt.registerOutParameter(7, java.sql.Types.CLOB);
			procPreviewBvt.registerOutParameter(8, java.sql.Types.INTEGER);
			procPreviewBvt.registerOutParameter(9, java.sql.Types.VARCHAR);
			procPreviewBvt.registerOutParameter(10, java.sql.Types.INTEGER);

			procPreviewBvt.execute();
			procPreviewBvt.clearWarnings();
			String errorMessage = null;
			parameterBvt = procPreviewBvt.getClob(6);
			// String concatenation logs the Clob through its toString; the text inside it is not
			// read here.
			log.debug("Out parameter value Bvt = " + parameterBvt);
			parameterLineage = procPreviewBvt.getClob(7);
			log.debug("Out parameter value Lineage = " + parameterLineage);
			parameterBvtCount = procPreviewBvt.getInt(8);
			log.debug("Out parameter value BvtCount = " + parameterBvtCount);
			parameterOutErrorMessage = procPreviewBvt.getString(9);
			log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
			// Out values are stored before the check below, so getters still report them after a
			// failed call.
			parameterRc = procPreviewBvt.getInt(10);
			log.debug("Out parameter value Rc = " + parameterRc);

			errorMessage = parameterOutErrorMessage;
			// A nonzero rc is thrown with the procedure's message, or with "Error executing
			// procedure PreviewBvt." when that message is null.
			if (parameterRc != 0) {
				if (errorMessage == null) {
					errorMessage = "Error executing procedure PreviewBvt.";
				}
				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "preview_bvt", null, false);
			}
		} finally {
			// Close failures are logged at warn level and not rethrown, so an exception from the
			// try block still propagates.
			try {
				procPreviewBvt.close();
			} catch (SQLException e) {
				log.warn("Unable to close callable statement for PreviewBvt during cleanup.", e);
			}
		}
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setRowIdTable(String)
	 */
	public void setRowIdTable(String rowIdTable) {
		this.parameterRowIdTable = rowIdTable;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setTargetId(String)
	 */
	public void setTargetId(String targetId) {
		this.parameterTargetId = targetId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setMemberIdList(String)
	 */
	public void setMemberIdList(String memberIdList) {
		this.parameterMemberIdList = memberIdList;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setUserName(String)
	 */
	public void setUserName(String userName) {
		this.parameterUserName = userName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setFilterClause(String)
	 */
	public void setFilterClause(String filterClause) {
		this.parameterFilterClause = filterClause;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#getBvt()
	 */
	public Clob getBvt() {
		return parameterBvt;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#getLineage()
	 */
	public Clob getLineage() {
		return parameterLineage;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#getBvtCount()
	 */
	public int getBvtCount() {
		return parameterBvtCount;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#getOutErrorMessage()
	 */
	public String getOutErrorMessage() {
		return parameterOutErrorMessage;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#getRc()
	 */
	public int getRc() {
		return parameterRc;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt#setWinningCellOverride(String)
	 */
	public void setWinningCellOverride(String winningCellOverride) {
		this.parameterWinningCellOverride = winningCellOverride;
	}
}
