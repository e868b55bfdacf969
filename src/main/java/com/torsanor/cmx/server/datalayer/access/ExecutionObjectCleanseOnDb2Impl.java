/*
 * Starts a cleanse by calling the start_cleanse stored procedure with connection details, the
 * staging and table object row ids, a run-synch flag and job group ids, and fails with a
 * DataAccessException when the procedure reports a nonzero error code. Setters fill the eleven
 * input fields; performExecution binds them by position, runs the call, then stores the error
 * message and code that the getters expose. The procedure's schema is the connection's database
 * name on DB2 and cmx otherwise. The statement is closed in a finally block even when the call or
 * the check throws.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectCleanseOnDb2Impl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectCleanseOnDb2
{
    private String parameterDatabaseTypeString = null;
    private String parameterDatabaseServer = null;
    /**
     * Passed to the procedure in slot 3 only; the procedure prefix is taken from the connection
     * data, not from this field, so the two can differ.
     */
    private String parameterDatabaseName = null;
    private String parameterPort = null;
    private String parameterUserName = null;
    private String parameterPassword = null;
    private String parameterStagingTableRowId = null;
    private String parameterTableObjectRowId = null;
    private String parameterInRunSynch = null;
    private String parameterErrorMessage = null;
    private int parameterErrorCode = 0;
    private String parameterJobGroupControlRowId = null;
    private String parameterJobGroupItemRowId = null;
    private static Category log = Category.getInstance(ExecutionObjectCleanseOnDb2.class);

  public ExecutionObjectCleanseOnDb2Impl()
  {
    super();
    setType(ExecutionObjectType.CLEANSE_ON_DB2);
  }

  protected void performExecution(Connection connection)
    throws Exception
  {
    // The prefix used in procedure calls
    String procPrefix = "cmx";

    String errorMessage = null;

    // For example a connection to a DB2 database named CMXDB yields "{ call
    // CMXDB.start_cleanse(...)}".
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) procPrefix = this.getConnectionData().getDatabaseName();
    procPrefix = procPrefix + ".";

    // Thirteen positional slots: 1 to 9 and 12 to 13 are inputs, 10 returns the error message and
    // 11 the error code; the outputs sit between the two groups of inputs, so any new binding must
    // keep these indexes.
    CallableStatement procCleanseOnDb2 = connection.prepareCall("{ call " + procPrefix + "start_cleanse( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");

    try
      {
          procCleanseOnDb2.setString(1, parameterDatabaseTypeString);
          (log).debug("Parameter DatabaseTypeString = " + parameterDatabaseTypeString);
          procCleanseOnDb2.setString(2, parameterDatabaseServer);
          (log).debug("Parameter DatabaseServer = " + parameterDatabaseServer);
          procCleanseOnDb2.setString(3, parameterDatabaseName);
          (log).debug("Parameter DatabaseName = " + parameterDatabaseName);
          procCleanseOnDb2.setString(4, parameterPort);
          (log).debug("Parameter Port = " + parameterPort);
          procCleanseOnDb2.setString(5, parameterUserName);
          (log).debug("Parameter UserName = " + parameterUserName);
          // The password is bound as given but its value is replaced by asterisks in the debug
          // log, unlike every other parameter.
          procCleanseOnDb2.setString(6, parameterPassword);
          (log).debug("Parameter Password = ********");
          procCleanseOnDb2.setString(7, parameterStagingTableRowId);
          (log).debug("Parameter StagingTableRowId = " + parameterStagingTableRowId);
          procCleanseOnDb2.setString(8, parameterTableObjectRowId);
          (log).debug("Parameter TableObjectRowId = " + parameterTableObjectRowId);
          procCleanseOnDb2.setString(9, parameterInRunSynch);
          (log).debug("Parameter InRunSynch = " + parameterInRunSynch);
          procCleanseOnDb2.setString(12, parameterJobGroupControlRowId);
          (log).debug("Parameter JobGroupControlRowId = " + parameterJobGroupControlRowId);
          procCleanseOnDb2.setString(13, parameterJobGroupItemRowId);
          (log).debug("Parameter JobGroupItemRowId = " + parameterJobGroupItemRowId);
          // Slots 10 and 11 are output only and get no input value, unlike slot 3 in the get-list
          // calls.
          procCleanseOnDb2.registerOutParameter(10, java.sql.Types.VARCHAR);
          procCleanseOnDb2.registerOutParameter(11, java.sql.Types.INTEGER);
          procCleanseOnDb2.execute();

          procCleanseOnDb2.clearWarnings();

              // Both outputs are stored before the error code is checked, so getErrorMessage and
              // getErrorCode still return them after the exception below.
              parameterErrorMessage = procCleanseOnDb2.getString(10);
          (log).debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
              parameterErrorCode = procCleanseOnDb2.getInt(11);
          (log).debug("Out parameter value ErrorCode = " + parameterErrorCode);
          errorMessage = parameterErrorMessage;

      // Any nonzero code throws; with code 3 and no message the exception carries "Error executing
      // procedure CleanseOnDb2." and the procedure name, e.g. "cmx.start_cleanse".
      if(parameterErrorCode != 0)
      {
        if(errorMessage == null) errorMessage = "Error executing procedure CleanseOnDb2.";
        throw new DataAccessException(parameterErrorCode, errorMessage, procPrefix + "start_cleanse", null, false);
      }
      }
    finally
      {
        // A failed close is logged as a warning and swallowed so it does not mask an exception
        // from the call or the code check.
        try
          {
            procCleanseOnDb2.close();
          }
        catch (SQLException e)
          {
            (log).warn("Unable to close callable statement for CleanseOnDb2 during cleanup.", e);
          }
      }

  }

  public void setDatabaseTypeString(String parameterDatabaseTypeString)
    {
  this.parameterDatabaseTypeString = parameterDatabaseTypeString;
    }

  public void setDatabaseServer(String parameterDatabaseServer)
    {
  this.parameterDatabaseServer = parameterDatabaseServer;
    }

  public void setDatabaseName(String parameterDatabaseName)
    {
  this.parameterDatabaseName = parameterDatabaseName;
    }

  public void setPort(String parameterPort)
    {
  this.parameterPort = parameterPort;
    }

  public void setUserName(String parameterUserName)
    {
  this.parameterUserName = parameterUserName;
    }

  public void setPassword(String parameterPassword)
    {
  this.parameterPassword = parameterPassword;
    }

  public void setStagingTableRowId(String parameterStagingTableRowId)
    {
  this.parameterStagingTableRowId = parameterStagingTableRowId;
    }

  public void setTableObjectRowId(String parameterTableObjectRowId)
    {
  this.parameterTableObjectRowId = parameterTableObjectRowId;
    }

  public void setInRunSynch(String parameterInRunSynch)
    {
  this.parameterInRunSynch = parameterInRunSynch;
    }

  public String getErrorMessage()
    {
  return(parameterErrorMessage);
    }

  public int getErrorCode()
    {
  return(parameterErrorCode);
    }

  public void setJobGroupControlRowId(String parameterJobGroupControlRowId)
    {
  this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
    }

  public void setJobGroupItemRowId(String parameterJobGroupItemRowId)
    {
  this.parameterJobGroupItemRowId = parameterJobGroupItemRowId;
    }

}
