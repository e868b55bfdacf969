/*
 * Calls the database procedure maint_delta with a job row id and landing and staging table row
 * ids. It reads back two table names, two counts, an error message and a return code into fields
 * that the getters expose. Inputs come through the setters before the adapter calls
 * performExecution with an open Connection. A nonzero return code raises a DataAccessException
 * after all outputs are stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ExecutionObjectStartDeltaMaintenanceImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectStartDeltaMaintenance
{
	private String parameterJobRowId = null;
	private String parameterLandingTableRowId = null;
	private String parameterStagingTableRowId = null;
	private String parameterDeltaTableName = null;
	private String parameterCleanseTableName = null;
	/**
	 * Both counts stay 0 until an execution reads them, so a 0 before execution does not mean an
	 * empty table.
	 */
	private int parameterLandingCount = 0;
	private int parameterDeltaCount = 0;
	private String parameterErrorMessage = null;
	private int parameterReturnCode = 0;
	
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ExecutionObjectStartDeltaMaintenance.class);

	public ExecutionObjectStartDeltaMaintenanceImpl()
	{
		setType(ExecutionObjectType.START_DELTA_MAINTENANCE);
	}

	protected void performExecution(Connection c) throws Exception 
	{
		// Oracle uses its own fixed prefix, DB2 the connection's database name, and other
		// databases cmx.
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxld";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		// The procedure is named maint_delta, not after the class; its nine arguments are three
		// inputs followed by six outputs.
		CallableStatement procStartDeltaMaintenance = c.prepareCall("{ call "+ procPrefix +"maint_delta( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
		try
		{
			procStartDeltaMaintenance.setString(1, parameterJobRowId);
			log.debug("Parameter JobRowId = " + parameterJobRowId);
			procStartDeltaMaintenance.setString(2, parameterLandingTableRowId);
			log.debug("Parameter LandingTableRowId = " + parameterLandingTableRowId);
			procStartDeltaMaintenance.setString(3, parameterStagingTableRowId);
			log.debug("Parameter StagingTableRowId = " + parameterStagingTableRowId);
			// Outputs 4 to 9 must be registered with these types before execute, so that the
			// getString and getInt reads below match.
			procStartDeltaMaintenance.registerOutParameter(4, java.sql.Types.VARCHAR);
			procStartDeltaMaintenance.registerOutParameter(5, java.sql.Types.VARCHAR);
			procStartDeltaMaintenance.registerOutParameter(6, java.sql.Types.INTEGER);
			procStartDeltaMaintenance.registerOutParameter(7, java.sql.Types.INTEGER);
			procStartDeltaMaintenance.registerOutParameter(8, java.sql.Types.VARCHAR);
			procStartDeltaMaintenance.registerOutParameter(9, java.sql.Types.INTEGER);
			procStartDeltaMaintenance.execute();
			procStartDeltaMaintenance.clearWarnings();
			String errorMessage = null;
			parameterDeltaTableName = procStartDeltaMaintenance.getString(4);
			log.debug("Out parameter value DeltaTableName = " + parameterDeltaTableName);
			parameterCleanseTableName = procStartDeltaMaintenance.getString(5);
			log.debug("Out parameter value CleanseTableName = " + parameterCleanseTableName);
			// JDBC getInt returns 0 when the output is SQL NULL, so a count the procedure leaves
			// unset reads as 0.
			parameterLandingCount = procStartDeltaMaintenance.getInt(6);
			log.debug("Out parameter value LandingCount = " + parameterLandingCount);
			parameterDeltaCount = procStartDeltaMaintenance.getInt(7);
			log.debug("Out parameter value DeltaCount = " + parameterDeltaCount);
			parameterErrorMessage = procStartDeltaMaintenance.getString(8);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procStartDeltaMaintenance.getInt(9);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			errorMessage = parameterErrorMessage;
			// A call returning code 0 keeps any message in parameterErrorMessage without throwing;
			// code 0 with a null message is the plain success case.
			if (parameterReturnCode != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure StartDeltaMaintenance.";
				}
				// With return code 3 and no message, the exception carries 3, "Error executing
				// procedure StartDeltaMaintenance." and a qualified name such as cmx.maint_delta.
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "maint_delta", null, false);
			}
		}
		finally
		{
			// Closing runs whether the call succeeded or threw; a close failure is logged as a
			// warning and never replaces the original exception.
			try
			{
				procStartDeltaMaintenance.close();
			}
			catch(SQLException e)
			{
				log.warn("Unable to close callable statement for StartDeltaMaintenance during cleanup.", e);
			}
		}
	}

	public void setJobRowId(String parameterJobRowId) 
	{
		this.parameterJobRowId = parameterJobRowId;
	}

	public void setLandingTableRowId(String parameterLandingTableRowId) 
	{
		this.parameterLandingTableRowId = parameterLandingTableRowId;
	}

	public void setStagingTableRowId(String parameterStagingTableRowId) 
	{
		this.parameterStagingTableRowId = parameterStagingTableRowId;
	}

	public String getDeltaTableName() 
	{
		return parameterDeltaTableName;
	}

	public String getCleanseTableName() 
	{
		return parameterCleanseTableName;
	}

	public int getLandingCount() 
	{
		return parameterLandingCount;
	}

	public int getDeltaCount() 
	{
		return parameterDeltaCount;
	}

	public String getErrorMessage() 
	{
		return parameterErrorMessage;
	}

	public int getReturnCode() 
	{
		return parameterReturnCode;
	}

}
