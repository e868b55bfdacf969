/*
 * Calls the database procedure set_hub_state with table, key and column identifiers, a user name,
 * the target state and an optional interaction id. After execution it stores the procedure's
 * temp-table string, error message and return code, and hands the temp-table string to the shared
 * SearchResultManager for cleanup. The setters must be called before the adapter calls
 * performExecution, and the getters read the last outputs. A nonzero return code raises a
 * DataAccessException once the cleanup registration is done.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ExecutionObjectSetHubStateImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectSetHubState
{
	private String parameterTableRowId = null;
	private String parameterKeyType = null;
	private String parameterRecordKey = null;
	private String parameterSystemRowId = null;
	private String parameterColumnRowIdList = null;
	private String parameterUsername = null;
	private int parameterNewState = 0;
	private String parameterTempTables = null;
	private String parameterErrorMessage = null;
	private int parameterReturnCode = 0;
	/**
	 * A Long rather than a long, so that an absent interaction id can be sent as SQL NULL.
	 */
	private Long parameterInteractionId = null;
	
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ExecutionObjectSetHubState.class);

	public ExecutionObjectSetHubStateImpl()
	{
		setType(ExecutionObjectType.SET_HUB_STATE);
	}

	protected void performExecution(Connection c) throws Exception 
	{
		// Oracle gets its own fixed prefix, DB2 the connection's database name, and any other
		// database cmx; a dot is appended below.
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxsm";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		// Eleven placeholders: inputs at 1 to 7 and at 11, outputs at 8 to 10.
		CallableStatement procSetHubState = c.prepareCall("{ call "+ procPrefix +"set_hub_state( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try
		{
			procSetHubState.setString(1, parameterTableRowId);
			log.debug("Parameter TableRowId = " + parameterTableRowId);
			procSetHubState.setString(2, parameterKeyType);
			log.debug("Parameter KeyType = " + parameterKeyType);
			procSetHubState.setString(3, parameterRecordKey);
			log.debug("Parameter RecordKey = " + parameterRecordKey);
			procSetHubState.setString(4, parameterSystemRowId);
			log.debug("Parameter SystemRowId = " + parameterSystemRowId);
			procSetHubState.setString(5, parameterColumnRowIdList);
			log.debug("Parameter ColumnRowIdList = " + parameterColumnRowIdList);
			procSetHubState.setString(6, parameterUsername);
			log.debug("Parameter Username = " + parameterUsername);
			procSetHubState.setInt(7, parameterNewState);
			log.debug("Parameter NewState = " + parameterNewState);
			
			// A null id is bound with setNull typed INTEGER; otherwise the value is unboxed and
			// bound with setLong, so 42L is sent as 42.
			if(parameterInteractionId == null)
				procSetHubState.setNull(11, java.sql.Types.INTEGER);
			else
				procSetHubState.setLong(11,parameterInteractionId);
			log.debug("Parameter InteractionId = " + parameterInteractionId);

			// The temp tables and the error message come back as VARCHAR at 8 and 9, and the
			// return code as INTEGER at 10.
			procSetHubState.registerOutParameter(8, java.sql.Types.VARCHAR);
			procSetHubState.registerOutParameter(9, java.sql.Types.VARCHAR);
			procSetHubState.registerOutParameter(10, java.sql.Types.INTEGER);
			procSetHubState.execute();
			procSetHubState.clearWarnings();
			String errorMessage = null;
			parameterTempTables = procSetHubState.getString(8);
			log.debug("Out parameter value TempTables = " + parameterTempTables);
			parameterErrorMessage = procSetHubState.getString(9);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procSetHubState.getInt(10);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			errorMessage = parameterErrorMessage;
			
			
			// Registration runs before the return-code check, so temp tables reported by a failing
			// call are also handed over for cleanup; if execute itself throws, nothing is
			// registered.
			SearchResultManager.getInstance().addStateForTempTableCleanup(getConnectionData(), parameterTempTables );
			if (parameterReturnCode != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure SetHubState.";
				}
				// The thrown exception carries the return code, the message (or the default text
				// when the procedure gave none) and the qualified procedure name.
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "set_hub_state", null, false);
			}
		}
		finally
		{
			try
			{
				procSetHubState.close();
			}
			catch(SQLException e)
			{
				log.warn("Unable to close callable statement for SetHubState during cleanup.", e);
			}
		}
	}

	public void setTableRowId(String parameterTableRowId) 
	{
		this.parameterTableRowId = parameterTableRowId;
	}

	public void setKeyType(String parameterKeyType) 
	{
		this.parameterKeyType = parameterKeyType;
	}

	public void setRecordKey(String parameterRecordKey) 
	{
		this.parameterRecordKey = parameterRecordKey;
	}

	public void setSystemRowId(String parameterSystemRowId) 
	{
		this.parameterSystemRowId = parameterSystemRowId;
	}

	public void setColumnRowIdList(String parameterColumnRowIdList) 
	{
		this.parameterColumnRowIdList = parameterColumnRowIdList;
	}

	public void setUsername(String parameterUsername) 
	{
		this.parameterUsername = parameterUsername;
	}

	public void setNewState(int parameterNewState  ) 
	{
		this.parameterNewState  = parameterNewState;
	}

	public String getTempTables() 
	{
		return parameterTempTables;
	}

	public String getErrorMessage() 
	{
		return parameterErrorMessage;
	}
	public int getReturnCode() 
	{
		return parameterReturnCode;
	}

	public void setInteractionId(Long parameterInteractionId)
	{
		this.parameterInteractionId = parameterInteractionId;
	}
}
