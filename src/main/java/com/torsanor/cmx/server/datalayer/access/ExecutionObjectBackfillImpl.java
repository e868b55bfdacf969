/*
 * Runs the backfill_api stored procedure over JDBC as an execution object of type BACKFILL. The
 * setters store three inputs, and performExecution binds them, executes the call and copies the
 * message and return code into fields. A nonzero return code raises DataAccessException, and the
 * statement is closed in every case.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectBackfillImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectBackfill
{
  private String parameterTableName = null;
  private String parameterRowidObjectTable = null;
  private String parameterErrorMessage = null;
  private int parameterReturnCode = 0;
  private String parameterUsageType = null;
  
  /**
   * The logger category is the interface class rather than this implementation.
   */
  private static Category log = Category.getInstance(ExecutionObjectBackfill.class);
  
  public ExecutionObjectBackfillImpl()
  {
    setType(ExecutionObjectType.BACKFILL);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Uses cmxzdt for every database except DB2, where the connection's database name becomes the
    // schema; the default call text is { call cmxzdt.backfill_api( ?, ?, ?, ?, ? )}.
    String procPrefix = "cmxzdt";
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      procPrefix = getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";
    
    // The statement is created before the try, so a prepareCall failure has nothing to close.
    CallableStatement procBackfill = connection.prepareCall("{ call " + procPrefix + "backfill_api( ?, ?, ?, ?, ? )}");
    try
    {
      procBackfill.setString(1, this.parameterTableName);
      log.debug("Parameter TableName = " + this.parameterTableName);
      procBackfill.setString(2, this.parameterRowidObjectTable);
      log.debug("Parameter RowidObjectTable = " + this.parameterRowidObjectTable);
      // Position 5 is an input after the out positions 3 (VARCHAR) and 4 (INTEGER).
      procBackfill.setString(5, this.parameterUsageType);
      log.debug("Parameter UsageType = " + this.parameterUsageType);
      procBackfill.registerOutParameter(3, Types.VARCHAR);
      procBackfill.registerOutParameter(4, Types.INTEGER);
      procBackfill.execute();
      procBackfill.clearWarnings();
      
      String errorMessage = null;
      
      // The message and code are stored before the check, so getErrorMessage and getReturnCode
      // still report them after an exception.
      this.parameterErrorMessage = procBackfill.getString(3);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      this.parameterReturnCode = procBackfill.getInt(4);
      log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);
      
      errorMessage = this.parameterErrorMessage;
      // A nonzero return code always throws, using the fallback text when no message was returned;
      // code 0 returns normally.
      if (this.parameterReturnCode != 0)
      {
        if (errorMessage == null) {
          errorMessage = "Error executing procedure Backfill.";
        }
        throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix + "backfill_api", null, false);
      }
    }
    finally
    {
      // A close failure is only logged, so it cannot hide an earlier exception.
      try
      {
        procBackfill.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for Backfill during cleanup.", e);
      }
    }
  }
  
  public void setTableName(String parameterTableName)
  {
    this.parameterTableName = parameterTableName;
  }
  
  public void setRowidObjectTable(String parameterRowidObjectTable)
  {
    this.parameterRowidObjectTable = parameterRowidObjectTable;
  }
  
  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }
  
  public int getReturnCode()
  {
    return this.parameterReturnCode;
  }
  
  public void setUsageType(String parameterUsageType)
  {
    this.parameterUsageType = parameterUsageType;
  }
}
