/*
 * Builds a match result table by calling the get_match stored procedure and turns a nonzero return
 * code into a DataAccessException. Setters fill eight input fields; performExecution binds them by
 * position, registers three outputs, runs the call, then copies the table name, error message and
 * return code into fields that the getters read. The procedure's schema depends on the database:
 * cmxma on Oracle, the connection's database name on DB2, cmx otherwise. The statement is closed
 * in a finally block whether or not the call or the return-code check throws.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectBuildMatchResultTableImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectBuildMatchResultTable
{
    private String parameterUserRowId = null;
    private String parameterBaseObjectTableName = null;
    private String parameterGetListTableName = null;
    private int parameterGetListLimit = 0;
    private String parameterMatchColumnList = null;
    private String parameterMatchValueList = null;
    private int parameterSecurityIndicator = 0;
    private String parameterMatchTypeCode = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;
    private static Category log = Category.getInstance(ExecutionObjectBuildMatchResultTable.class);

  public ExecutionObjectBuildMatchResultTableImpl()
  {
    super();
    setType(ExecutionObjectType.BUILD_MATCH_RESULT_TABLE);
  }

  protected void performExecution(Connection connection)
    throws Exception
  {
    // The prefix used in procedure calls
    String procPrefix = "cmx";

    String errorMessage = null;

    // The DB2 test runs second, so if it matched it would override this prefix; for Oracle the
    // call becomes "{ call cmxma.get_match(...)}".
    if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) procPrefix = "cmxma";
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) procPrefix = this.getConnectionData().getDatabaseName();
    procPrefix = procPrefix + ".";

    // Ten positional slots: 1, 2 and 4 to 8 are inputs, 3 is in/out for the table name, 9 returns
    // the error message and 10 the return code.
    CallableStatement procBuildMatchResultTable = connection.prepareCall("{ call " + procPrefix + "get_match( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");

    try
      {
          procBuildMatchResultTable.setString(1, parameterUserRowId);
          (log).debug("Parameter UserRowId = " + parameterUserRowId);
          procBuildMatchResultTable.setString(2, parameterBaseObjectTableName);
          (log).debug("Parameter BaseObjectTableName = " + parameterBaseObjectTableName);
          procBuildMatchResultTable.setInt(4, parameterGetListLimit);
          (log).debug("Parameter GetListLimit = " + parameterGetListLimit);
          procBuildMatchResultTable.setString(5, parameterMatchColumnList);
          (log).debug("Parameter MatchColumnList = " + parameterMatchColumnList);
          procBuildMatchResultTable.setString(6, parameterMatchValueList);
          (log).debug("Parameter MatchValueList = " + parameterMatchValueList);
          procBuildMatchResultTable.setInt(7, parameterSecurityIndicator);
          (log).debug("Parameter SecurityIndicator = " + parameterSecurityIndicator);
          procBuildMatchResultTable.setString(8, parameterMatchTypeCode);
          (log).debug("Parameter MatchTypeCode = " + parameterMatchTypeCode);
          // Slot 3 is seeded with StringUtil.pad("", 50) and then registered as a VARCHAR output
          // so the procedure can overwrite it with the table name.
          procBuildMatchResultTable.setString(3, StringUtil.pad("", 50));
          procBuildMatchResultTable.registerOutParameter(3, java.sql.Types.VARCHAR);
          procBuildMatchResultTable.registerOutParameter(9, java.sql.Types.VARCHAR);
          procBuildMatchResultTable.registerOutParameter(10, java.sql.Types.INTEGER);
          procBuildMatchResultTable.execute();

          procBuildMatchResultTable.clearWarnings();

              // All three outputs are stored before the return code is checked, so getErrorMessage
              // and getReturnCode still report them after the exception below is thrown.
              parameterGetListTableName = procBuildMatchResultTable.getString(3);
          (log).debug("Out parameter value GetListTableName = " + parameterGetListTableName);
              parameterErrorMessage = procBuildMatchResultTable.getString(9);
          (log).debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
              parameterReturnCode = procBuildMatchResultTable.getInt(10);
          (log).debug("Out parameter value ReturnCode = " + parameterReturnCode);
          errorMessage = parameterErrorMessage;

      // Zero means success and any other value throws; e.g. return code 5 with a null message on
      // Oracle throws DataAccessException(5, "Error executing procedure BuildMatchResultTable.",
      // "cmxma.get_match", null, false).
      if(parameterReturnCode != 0)
      {
        if(errorMessage == null) errorMessage = "Error executing procedure BuildMatchResultTable.";
        throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "get_match", null, false);
      }
      }
    finally
      {
        // A failed close is only logged, so it cannot replace a DataAccessException or driver
        // error already propagating.
        try
          {
            procBuildMatchResultTable.close();
          }
        catch (SQLException e)
          {
            (log).warn("Unable to close callable statement for BuildMatchResultTable during cleanup.", e);
          }
      }

  }

  public void setUserRowId(String parameterUserRowId)
    {
  this.parameterUserRowId = parameterUserRowId;
    }

  public void setBaseObjectTableName(String parameterBaseObjectTableName)
    {
  this.parameterBaseObjectTableName = parameterBaseObjectTableName;
    }

  public String getGetListTableName()
    {
  return(parameterGetListTableName);
    }

  public void setGetListLimit(int parameterGetListLimit)
    {
  this.parameterGetListLimit = parameterGetListLimit;
    }

  public void setMatchColumnList(String parameterMatchColumnList)
    {
  this.parameterMatchColumnList = parameterMatchColumnList;
    }

  public void setMatchValueList(String parameterMatchValueList)
    {
  this.parameterMatchValueList = parameterMatchValueList;
    }

  public void setSecurityIndicator(int parameterSecurityIndicator)
    {
  this.parameterSecurityIndicator = parameterSecurityIndicator;
    }

  public void setMatchTypeCode(String parameterMatchTypeCode)
    {
  this.parameterMatchTypeCode = parameterMatchTypeCode;
    }

  public String getErrorMessage()
    {
  return(parameterErrorMessage);
    }

  public int getReturnCode()
    {
  // Zero until an execution has read slot 10.
  return(parameterReturnCode);
    }

}
