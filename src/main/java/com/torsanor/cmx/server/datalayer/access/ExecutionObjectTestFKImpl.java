/*
 * Checks a foreign-key relation by calling the database procedure test_fk with child and parent
 * table names and their column lists, then reads back an error message and a return code. It
 * overrides executeInTransaction so that every database except Oracle reports that the call should
 * run inside a transaction. A nonzero return code is turned into a DataAccessException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class ExecutionObjectTestFKImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectTestFK
{
	private String parameterChildTableName = null;
	private String parameterChildColumnList = null;
	private String parameterParentTableName = null;
	private String parameterParentColumnList = null;
	private String parameterErrorMessage = null;
	private int parameterReturnCode = 0;

	private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ExecutionObjectTestFK.class);

	public ExecutionObjectTestFKImpl()
	{
		setType(ExecutionObjectType.TEST_FK);
	}

	/**
	 * Returns false only for Oracle, and true for DB2 and any other database type.
	 */
	protected  boolean executeInTransaction()
	{
		//make sure non-oracle databases run inside a transaction
		return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
	}
	
	protected void performExecution(Connection c) throws Exception 
	{
		// Unlike the other execution objects, cmxut is the default for every database, not only
		// for Oracle; only DB2 replaces it with the connection's database name.
		String procPrefix = "cmxut";
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			procPrefix = getConnectionData().getDatabaseName();
		}
		
		procPrefix = procPrefix + ".";
		
		// Four inputs at 1 to 4, then the message and return code outputs at 5 and 6.
		CallableStatement procTestFK = c.prepareCall("{ call "+ procPrefix +"test_fk( ?, ?, ?, ?, ?, ? )}");
		try
		{
			procTestFK.setString(1, parameterChildTableName);
			log.debug("Parameter ChildTableName = " + parameterChildTableName);
			procTestFK.setString(2, parameterChildColumnList);
			log.debug("Parameter ChildColumnList = " + parameterChildColumnList);
			procTestFK.setString(3, parameterParentTableName);
			log.debug("Parameter ParentTableName = " + parameterParentTableName);
			procTestFK.setString(4, parameterParentColumnList);
			log.debug("Parameter ParentColumnList = " + parameterParentColumnList);
			procTestFK.registerOutParameter(5, java.sql.Types.VARCHAR);
			procTestFK.registerOutParameter(6, java.sql.Types.INTEGER);
			procTestFK.execute();
			procTestFK.clearWarnings();
			String errorMessage = null;
			parameterErrorMessage = procTestFK.getString(5);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
			parameterReturnCode = procTestFK.getInt(6);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			errorMessage = parameterErrorMessage;
			// A return code of 0 means success even when a message was returned; any other value
			// throws.
			if (parameterReturnCode != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure TestFK.";
				}
				// On a database that is neither Oracle nor DB2, the name reported here is
				// cmxut.test_fk.
				throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "test_fk", null, false);
			}
		}
		finally
		{
			// A failure to close is logged, not thrown, so it cannot mask the exception from a
			// nonzero return code.
			try
			{
				procTestFK.close();
			}
			catch(SQLException e)
			{
				log.warn("Unable to close callable statement for TestFK during cleanup.", e);
			}
		}
	}

	public void setChildTableName(String parameterChildTableName) 
	{
		this.parameterChildTableName = parameterChildTableName;
	}

	public void setChildColumnList(String parameterChildColumnList) 
	{
		this.parameterChildColumnList = parameterChildColumnList;
	}

	public void setParentTableName(String parameterParentTableName) 
	{
		this.parameterParentTableName = parameterParentTableName;
	}

	public void setParentColumnList(String parameterParentColumnList) 
	{
		this.parameterParentColumnList = parameterParentColumnList;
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
