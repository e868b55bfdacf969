/*
 * Calls the database procedure reset_match through JDBC with four input strings set beforehand
 * through the setters, then reads back an error message and a return code. The adapter base class
 * supplies the connection data and calls performExecution with an open Connection. The setters
 * must run before that call, and the getters are meaningful only after it. A nonzero return code
 * becomes a DataAccessException, and the out values are stored in fields in both cases.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ExecutionObjectResetMatchImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectResetMatch
{
	private String parameterInRowidTable = null;
	private String parameterInUserName = null;
	private String parameterOutErrorMessage = null;
	/**
	 * Stays 0 until an execution reads the procedure's return code; 0 is the success value checked
	 * below.
	 */
	private int parameterRc = 0;
	private String parameterInJobGrpCtrl = null;
	private String parameterInJobGrpItem = null;
	
	
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ExecutionObjectResetMatch.class);

	public ExecutionObjectResetMatchImpl()
	{
		setType(ExecutionObjectType.RESET_MATCH);
	}

	protected void performExecution(Connection c) throws Exception 
	{
		// Picks the schema qualifier for the call: Oracle gets its own fixed prefix, DB2 uses the
		// connection's database name, and any other database keeps cmx. On DB2 with database name
		// SALES, the call text becomes "{ call SALES.reset_match( ?, ?, ?, ?, ?, ? )}".
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxma";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		CallableStatement procResetMatch = c.prepareCall("{ call "+ procPrefix +"reset_match( ?, ?, ?, ?, ?, ? )}");
		try
		{
			procResetMatch.setString(1, parameterInRowidTable);
			log.debug("Parameter InRowidTable = " + parameterInRowidTable);
			procResetMatch.setString(2, parameterInUserName);
			log.debug("Parameter InUserName = " + parameterInUserName);
			// Inputs occupy positions 1, 2, 5 and 6, while positions 3 and 4 are the outputs
			// registered below, so these indexes must match the procedure's signature.
			procResetMatch.setString(5, parameterInJobGrpCtrl);
			log.debug("Parameter InJobGrpCtrl = " + parameterInJobGrpCtrl);
			procResetMatch.setString(6, parameterInJobGrpItem);
			log.debug("Parameter InJobGrpItem = " + parameterInJobGrpItem);
			procResetMatch.registerOutParameter(3, java.sql.Types.VARCHAR);
			procResetMatch.registerOutParameter(4, java.sql.Types.INTEGER);
			procResetMatch.execute();
			procResetMatch.clearWarnings();
			String errorMessage = null;
			parameterOutErrorMessage = procResetMatch.getString(3);
			log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
			parameterRc = procResetMatch.getInt(4);
			log.debug("Out parameter value Rc = " + parameterRc);
			errorMessage = parameterOutErrorMessage;
			// Only the return code decides failure; a message returned with code 0 is kept in the
			// field but raises nothing.
			if (parameterRc != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure ResetMatch.";
				}
				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "reset_match", null, false);
			}
		}
		finally
		{
			try
			{
				procResetMatch.close();
			}
			catch(SQLException e)
			{
				log.warn("Unable to close callable statement for ResetMatch during cleanup.", e);
			}
		}
	}

	public void setInRowidTable(String parameterInRowidTable) 
	{
		this.parameterInRowidTable = parameterInRowidTable;
	}

	public void setInUserName(String parameterInUserName) 
	{
		this.parameterInUserName = parameterInUserName;
	}

	public String getOutErrorMessage() 
	{
		return parameterOutErrorMessage;
	}
	
	
	public int getRc() 
	{
		return parameterRc;
	}

	public void setInJobGrpCtrl(String parameterInJobGrpCtrl)
	{
		this.parameterInJobGrpCtrl = parameterInJobGrpCtrl;
	}

	public void setInJobGrpItem(String parameterInJobGrpItem)
	{
		this.parameterInJobGrpItem = parameterInJobGrpItem;
	}

}
