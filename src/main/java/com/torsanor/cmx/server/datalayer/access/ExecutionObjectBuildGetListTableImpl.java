/*
 * Runs the getlist stored procedure to build a get-list table and hands the table's name back to
 * the caller. Callers fill the seven inputs through the setters; performExecution reads those
 * fields, binds them by position, runs the call and stores the value returned in slot 3, which
 * getGetListTableName exposes. The schema that qualifies the procedure comes from the connection
 * data, so one object serves DB2 and other databases. No error code or message is read back here,
 * so a failure surfaces only as an exception from the driver.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectBuildGetListTableImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectBuildGetListTable
{
    /**
     * Inputs are bound as they stand, null or zero, if their setters are never called.
     */
    private String parameterUserRowId = null;
    private String parameterBaseObjectTableName = null;
    private String parameterGetListTableName = null;
    private int parameterGetListLimit = 0;
    private String parameterMatchColumnList = null;
    private String parameterMatchValueList = null;
    private int parameterSecurityIndicator = 0;
    private static Category log = Category.getInstance(ExecutionObjectBuildGetListTable.class);

  public ExecutionObjectBuildGetListTableImpl()
  {
    super();
    setType(ExecutionObjectType.BUILD_GET_LIST_TABLE);
  }

  protected void performExecution(Connection connection)
    throws Exception
  {
    // The prefix used in procedure calls
    String procPrefix = "cmx";

    String errorMessage = null;

    // On DB2 the procedure is qualified by the connection's database name instead of cmx, e.g. a
    // database named PROD gives "{ call PROD.getlist(...)}".
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) procPrefix = this.getConnectionData().getDatabaseName();
    procPrefix = procPrefix + ".";

    // Parameters are bound by position below, so those indexes must match this seven-slot
    // signature, where slot 3 is the in/out table name.
    CallableStatement procBuildGetListTable = connection.prepareCall("{ call " + procPrefix + "getlist( ?, ?, ?, ?, ?, ?, ? )}");

    try
      {
          procBuildGetListTable.setString(1, parameterUserRowId);
          (log).debug("Parameter UserRowId = " + parameterUserRowId);
          procBuildGetListTable.setString(2, parameterBaseObjectTableName);
          (log).debug("Parameter BaseObjectTableName = " + parameterBaseObjectTableName);
          procBuildGetListTable.setInt(4, parameterGetListLimit);
          (log).debug("Parameter GetListLimit = " + parameterGetListLimit);
          procBuildGetListTable.setString(5, parameterMatchColumnList);
          (log).debug("Parameter MatchColumnList = " + parameterMatchColumnList);
          procBuildGetListTable.setString(6, parameterMatchValueList);
          (log).debug("Parameter MatchValueList = " + parameterMatchValueList);
          procBuildGetListTable.setInt(7, parameterSecurityIndicator);
          (log).debug("Parameter SecurityIndicator = " + parameterSecurityIndicator);
          // Slot 3 is both input and output: it is seeded with StringUtil.pad("", 50) before
          // registration, and the procedure's value replaces it on return.
          procBuildGetListTable.setString(3, StringUtil.pad("", 50));
          procBuildGetListTable.registerOutParameter(3, java.sql.Types.VARCHAR);
          procBuildGetListTable.execute();

          procBuildGetListTable.clearWarnings();

              // Read only after execute succeeds; if the call throws, the field keeps its earlier
              // value.
              parameterGetListTableName = procBuildGetListTable.getString(3);
          (log).debug("Out parameter value GetListTableName = " + parameterGetListTableName);

      }
    finally
      {
        // Closing inside its own try stops a close failure from hiding an exception thrown by the
        // call; it is only logged.
        try
          {
            procBuildGetListTable.close();
          }
        catch (SQLException e)
          {
            (log).warn("Unable to close callable statement for BuildGetListTable during cleanup.", e);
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

  /**
   * Returns null until an execution has completed.
   */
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

}
