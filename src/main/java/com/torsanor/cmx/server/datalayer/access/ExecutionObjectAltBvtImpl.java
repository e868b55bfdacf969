/*
 * Runs the alt_bvt stored procedure over JDBC as an execution object of type ALT_BVT. The setters
 * store five inputs in fields, and performExecution binds them together with four out positions,
 * executes the call and copies the out values back into fields. A nonzero return code raises
 * DataAccessException. The getters only expose the stored results, so they return null or 0 until
 * an execution has completed.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectAltBvtImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectAltBvt
{
  private String parameterRowIdTable = null;
  private String parameterBvtTableName = null;
  private String parameterRowIdObjectList = null;
  private String parameterRowIdSystemList = null;
  /**
   * The three text fields and parameterRc below are filled only from out positions 5 to 8 after
   * the call; no setter writes them.
   */
  private String parameterOutBaseObjectTable = null;
  private String parameterOutControlTable = null;
  private String parameterOutErrorMessage = null;
  private int parameterRc = 0;
  private int parameterControlLineageIndicator = 0;
  
  /**
   * The logger category is the interface class rather than this implementation.
   */
  private static Category log = Category.getInstance(ExecutionObjectAltBvt.class);
  
  public ExecutionObjectAltBvtImpl()
  {
    setType(ExecutionObjectType.ALT_BVT);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Picks the schema prefix: cmx by default, cmxmm on Oracle, and the connection's database name
    // on DB2. With the default, the call text is { call cmx.alt_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ? )},
    // nine positions in all.
    String procPrefix = "cmx";
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      procPrefix = "cmxmm";
    }
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      procPrefix = getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";
    
    // The statement is created before the try, so a failing prepareCall leaves nothing to close.
    CallableStatement procAltBvt = connection.prepareCall("{ call " + procPrefix + "alt_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procAltBvt.setString(1, this.parameterRowIdTable);
      log.debug("Parameter RowIdTable = " + this.parameterRowIdTable);
      procAltBvt.setString(2, this.parameterBvtTableName);
      log.debug("Parameter BvtTableName = " + this.parameterBvtTableName);
      procAltBvt.setString(3, this.parameterRowIdObjectList);
      log.debug("Parameter RowIdObjectList = " + this.parameterRowIdObjectList);
      procAltBvt.setString(4, this.parameterRowIdSystemList);
      log.debug("Parameter RowIdSystemList = " + this.parameterRowIdSystemList);
      // The control lineage indicator goes to position 9, after the out block. Positions 1 to 4
      // and 9 are inputs, so the procedure's argument order must match this layout exactly.
      procAltBvt.setInt(9, this.parameterControlLineageIndicator);
      log.debug("Parameter ControlLineageIndicator = " + this.parameterControlLineageIndicator);
      // Positions 5 to 8 are out only and are never set.
      procAltBvt.registerOutParameter(5, Types.VARCHAR);
      procAltBvt.registerOutParameter(6, Types.VARCHAR);
      procAltBvt.registerOutParameter(7, Types.VARCHAR);
      procAltBvt.registerOutParameter(8, Types.INTEGER);
      procAltBvt.execute();
      // Clears the statement's warning chain right after the call, before any out value is read.
      procAltBvt.clearWarnings();
      
      String errorMessage = null;
      
      // The out values are copied before the rc check, so the getters still return the base object
      // table, control table, message and rc when the method throws.
      this.parameterOutBaseObjectTable = procAltBvt.getString(5);
      log.debug("Out parameter value OutBaseObjectTable = " + this.parameterOutBaseObjectTable);
      this.parameterOutControlTable = procAltBvt.getString(6);
      log.debug("Out parameter value OutControlTable = " + this.parameterOutControlTable);
      this.parameterOutErrorMessage = procAltBvt.getString(7);
      log.debug("Out parameter value OutErrorMessage = " + this.parameterOutErrorMessage);
      this.parameterRc = procAltBvt.getInt(8);
      log.debug("Out parameter value Rc = " + this.parameterRc);
      
      errorMessage = this.parameterOutErrorMessage;
      // Failure is judged only by rc. For example, rc 5 with a null message throws with the
      // fallback text, while rc 0 returns normally even if a message was set.
      if (this.parameterRc != 0)
      {
        if (errorMessage == null) {
          errorMessage = "Error executing procedure AltBvt.";
        }
        throw new DataAccessException(this.parameterRc, errorMessage, procPrefix + "alt_bvt", null, false);
      }
    }
    finally
    {
      // A close failure is only logged, so it cannot mask the exception thrown above or fail a
      // successful call.
      try
      {
        procAltBvt.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for AltBvt during cleanup.", e);
      }
    }
  }
  
  public void setRowIdTable(String parameterRowIdTable)
  {
    this.parameterRowIdTable = parameterRowIdTable;
  }
  
  public void setBvtTableName(String parameterBvtTableName)
  {
    this.parameterBvtTableName = parameterBvtTableName;
  }
  
  public void setRowIdObjectList(String parameterRowIdObjectList)
  {
    this.parameterRowIdObjectList = parameterRowIdObjectList;
  }
  
  public void setRowIdSystemList(String parameterRowIdSystemList)
  {
    this.parameterRowIdSystemList = parameterRowIdSystemList;
  }
  
  public String getOutBaseObjectTable()
  {
    return this.parameterOutBaseObjectTable;
  }
  
  public String getOutControlTable()
  {
    return this.parameterOutControlTable;
  }
  
  public String getOutErrorMessage()
  {
    return this.parameterOutErrorMessage;
  }
  
  public int getRc()
  {
    return this.parameterRc;
  }
  
  public void setControlLineageIndicator(int parameterControlLineageIndicator)
  {
    this.parameterControlLineageIndicator = parameterControlLineageIndicator;
  }
}
