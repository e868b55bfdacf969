/*
 * Runs the get_bvt stored procedure over JDBC as an execution object of type BUILD_BVT. The
 * setters store five inputs, and performExecution binds them around a block of five out positions,
 * then executes the call. It copies the bvt text, lineage text, count, message and return code
 * into fields and throws DataAccessException when the return code is nonzero. The getters only
 * expose those fields, so they keep their null or 0 defaults until an execution has run.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectBuildBvtImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectBuildBvt
{
  private String parameterRowIdTable = null;
  private String parameterGroupIdList = null;
  private String parameterUserName = null;
  /**
   * The five result fields from here through parameterRc are written only from out positions 4 to
   * 8 after the call; no setter touches them.
   */
  private String parameterBvt = null;
  private String parameterLineage = null;
  private int parameterBvtCount = 0;
  private String parameterOutErrorMessage = null;
  private int parameterRc = 0;
  private int parameterIncludePending = 0;
  private int parameterUseXref = 0;
  
  /**
   * The logger category is the interface class rather than this implementation.
   */
  private static Category log = Category.getInstance(ExecutionObjectBuildBvt.class);
  
  public ExecutionObjectBuildBvtImpl()
  {
    setType(ExecutionObjectType.BUILD_BVT);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Picks the schema prefix: cmx by default, cmxbv on Oracle, and the connection's database name
    // on DB2. With the default, the call text is { call cmx.get_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
    // )}.
    String procPrefix = "cmx";
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      procPrefix = "cmxbv";
    }
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      procPrefix = getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";
    
    // The statement is created outside the try, so a prepareCall failure leaves nothing to close.
    CallableStatement procBuildBvt = connection.prepareCall("{ call " + procPrefix + "get_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procBuildBvt.setString(1, this.parameterRowIdTable);
      log.debug("Parameter RowIdTable = " + this.parameterRowIdTable);
      procBuildBvt.setString(2, this.parameterGroupIdList);
      log.debug("Parameter GroupIdList = " + this.parameterGroupIdList);
      procBuildBvt.setString(3, this.parameterUserName);
      log.debug("Parameter UserName = " + this.parameterUserName);
      // The two integer flags go to positions 9 and 10, after the out block. Positions 1 to 3 and
      // 9 to 10 are the inputs, so the procedure must declare its arguments in exactly this order.
      procBuildBvt.setInt(9, this.parameterIncludePending);
      log.debug("Parameter IncludePending = " + this.parameterIncludePending);
      procBuildBvt.setInt(10, this.parameterUseXref);
      log.debug("Parameter UseXref = " + this.parameterUseXref);
      // Bvt and lineage are text and the count is an integer.
      procBuildBvt.registerOutParameter(4, Types.VARCHAR);
      procBuildBvt.registerOutParameter(5, Types.VARCHAR);
      procBuildBvt.registerOutParameter(6, Types.INTEGER);
      procBuildBvt.registerOutParameter(7, Types.VARCHAR);
      procBuildBvt.registerOutParameter(8, Types.INTEGER);
      procBuildBvt.execute();
      // Clears the statement's warning chain right after the call, before out values are read.
      procBuildBvt.clearWarnings();
      
      String errorMessage = null;
      
      // All five outputs are stored before the rc check, so getBvt, getLineage and getBvtCount
      // still return the procedure's values after an exception.
      this.parameterBvt = procBuildBvt.getString(4);
      log.debug("Out parameter value Bvt = " + this.parameterBvt);
      this.parameterLineage = procBuildBvt.getString(5);
      log.debug("Out parameter value Lineage = " + this.parameterLineage);
      this.parameterBvtCount = procBuildBvt.getInt(6);
      log.debug("Out parameter value BvtCount = " + this.parameterBvtCount);
      this.parameterOutErrorMessage = procBuildBvt.getString(7);
      log.debug("Out parameter value OutErrorMessage = " + this.parameterOutErrorMessage);
      this.parameterRc = procBuildBvt.getInt(8);
      log.debug("Out parameter value Rc = " + this.parameterRc);
      
      errorMessage = this.parameterOutErrorMessage;
      // Failure depends only on rc. For example, rc 3 with no message throws with the fallback
      // text, while rc 0 returns normally whatever the message holds.
      if (this.parameterRc != 0)
      {
        if (errorMessage == null) {
          errorMessage = "Error executing procedure BuildBvt.";
        }
        throw new DataAccessException(this.parameterRc, errorMessage, procPrefix + "get_bvt", null, false);
      }
    }
    finally
    {
      // A close failure is logged and swallowed, so it never replaces an exception from the try
      // block.
      try
      {
        procBuildBvt.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for BuildBvt during cleanup.", e);
      }
    }
  }
  
  public void setRowIdTable(String parameterRowIdTable)
  {
    this.parameterRowIdTable = parameterRowIdTable;
  }
  
  public void setGroupIdList(String parameterGroupIdList)
  {
    this.parameterGroupIdList = parameterGroupIdList;
  }
  
  public void setUserName(String parameterUserName)
  {
    this.parameterUserName = parameterUserName;
  }
  
  public String getBvt()
  {
    return this.parameterBvt;
  }
  
  public String getLineage()
  {
    return this.parameterLineage;
  }
  
  public int getBvtCount()
  {
    return this.parameterBvtCount;
  }
  
  public String getOutErrorMessage()
  {
    return this.parameterOutErrorMessage;
  }
  
  public int getRc()
  {
    return this.parameterRc;
  }
  
  public void setIncludePending(int parameterIncludePending)
  {
    this.parameterIncludePending = parameterIncludePending;
  }
  
  public void setUseXref(int parameterUseXref)
  {
    this.parameterUseXref = parameterUseXref;
  }
}
