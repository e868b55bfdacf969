/*
 * Runs the database procedure set_consolidation_ind with a row-id table, a row-id object, an
 * integer indicator, a user name and an action table, then collects an error message, a return
 * code and a record count. Callers set the inputs through the setters, the adapter base class
 * gives performExecution an open Connection, and the getters expose the outputs afterwards. A
 * nonzero return code raises a DataAccessException after all three outputs have been stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ExecutionObjectSetConsolidationIndImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectSetConsolidationInd
{
	private String parameterRowIdTable = null;
	private String parameterRowIdObject = null;
	/**
	 * Passed with setInt, so an indicator that was never set reaches the procedure as 0 rather
	 * than as SQL NULL.
	 */
	private int parameterConsolidationIndicator = 0;
	private String parameterUserName = null;
	private String parameterOutErrorMessage = null;
	private int parameterRc = 0;
	private String parameterOutRecordCount = null;
	private String parameterActionTable = null;
	
	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ExecutionObjectSetConsolidationInd.class);

	public ExecutionObjectSetConsolidationIndImpl()
	{
		setType(ExecutionObjectType.SET_CONSOLIDATION_IND);
	}

	protected void performExecution(Connection c) throws Exception 
	{
		// Same qualifier rule as the other execution objects, but Oracle uses a different fixed
		// prefix here; DB2 still substitutes the database name, and other databases keep cmx.
		String procPrefix = "cmx";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
		{
			procPrefix = "cmxut";
		}
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";
		CallableStatement procSetConsolidationInd = c.prepareCall("{ call "+ procPrefix +"set_consolidation_ind( ?, ?, ?, ?, ?, ?, ?, ? )}");
		try
		{
			procSetConsolidationInd.setString(1, parameterRowIdTable);
			log.debug("Parameter RowIdTable = " + parameterRowIdTable);
			procSetConsolidationInd.setString(2, parameterRowIdObject);
			log.debug("Parameter RowIdObject = " + parameterRowIdObject);
			procSetConsolidationInd.setInt(3, parameterConsolidationIndicator);
			log.debug("Parameter ConsolidationIndicator = " + parameterConsolidationIndicator);
			procSetConsolidationInd.setString(4, parameterUserName);
			log.debug("Parameter UserName = " + parameterUserName);
			// The action table is the eighth argument, placed after the three outputs at positions
			// 5 to 7.
			procSetConsolidationInd.setString(8, parameterActionTable);
			log.debug("Parameter ActionTable = " + parameterActionTable);
			procSetConsolidationInd.registerOutParameter(5, java.sql.Types.VARCHAR);
			procSetConsolidationInd.registerOutParameter(6, java.sql.Types.INTEGER);
			procSetConsolidationInd.registerOutParameter(7, java.sql.Types.VARCHAR);
			procSetConsolidationInd.execute();
			procSetConsolidationInd.clearWarnings();
			String errorMessage = null;
			parameterOutErrorMessage = procSetConsolidationInd.getString(5);
			log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
			parameterRc = procSetConsolidationInd.getInt(6);
			log.debug("Out parameter value Rc = " + parameterRc);
			// The record count comes back as VARCHAR and is kept as a String; no numeric parsing
			// happens here.
			parameterOutRecordCount = procSetConsolidationInd.getString(7);
			log.debug("Out parameter value OutRecordCount = " + parameterOutRecordCount);
			errorMessage = parameterOutErrorMessage;
			if (parameterRc != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure SetConsolidationInd.";
				}
				// The procedure name in the exception carries the same prefix as the call, for
				// example cmx.set_consolidation_ind on a database that is neither Oracle nor DB2.
				throw new DataAccessException(parameterRc, errorMessage, procPrefix + "set_consolidation_ind", null, false);
			}
		}
		finally
		{
			// Closing happens on success and on failure; a close failure is only logged, so it
			// cannot hide a DataAccessException thrown above.
			try
			{
				procSetConsolidationInd.close();
			}
			catch(SQLException e)
			{
				log.warn("Unable to close callable statement for SetConsolidationInd during cleanup.", e);
			}
		}
	}

	public void setRowIdTable(String parameterRowIdTable) 
	{
		this.parameterRowIdTable = parameterRowIdTable;
	}

	public void setRowIdObject(String parameterRowIdObject) 
	{
		this.parameterRowIdObject = parameterRowIdObject;
	}

	public void setConsolidationIndicator(int parameterConsolidationIndicator) 
	{
		this.parameterConsolidationIndicator = parameterConsolidationIndicator;
	}

	public void setUserName(String parameterUserName) 
	{
		this.parameterUserName = parameterUserName;
	}

	public String getOutErrorMessage() 
	{
		return parameterOutErrorMessage;
	}
	
	
	public int getRc() 
	{
		return parameterRc;
	}

	
	public String getOutRecordCount() 
	{
		return parameterOutRecordCount;
	}

	
	public void setActionTable(String parameterActionTable)
	{
		this.parameterActionTable = parameterActionTable;
	}

}
