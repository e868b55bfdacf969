/*
 * Runs the acquire_lock stored procedure over JDBC as an execution object of type APPLY_LOCK. The
 * setters store eight inputs, and performExecution binds them, registers the out positions and
 * executes the call. The lock group string is sent in and read back from the same position, so its
 * field is overwritten by the procedure's result. The error message and return code are then
 * stored, and a nonzero return code raises DataAccessException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectApplyLockImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectApplyLock
{
  private String parameterRowidTable = null;
  private int parameterExclusiveLockInd = 0;
  private String parameterCallingJobType = null;
  private String parameterCallingModuleName = null;
  /**
   * Defaults to -1, which is sent to position 5 when setInteractionId is never called.
   */
  private int parameterInteractionId = -1;
  /**
   * This field and the lock query field default to the four-character text "null". setString sends
   * that value as a string, not as SQL NULL.
   */
  private String parameterLockGroupStr = "null";
  private String parameterLockQuerySql = "null";
  private String parameterErrorMessage = null;
  private int parameterReturnCode = 0;
  private int parameterLastLockInGroupInd = 0;
  
  /**
   * The logger category is the interface class rather than this implementation.
   */
  private static Category log = Category.getInstance(ExecutionObjectApplyLock.class);
  
  public ExecutionObjectApplyLockImpl()
  {
    setType(ExecutionObjectType.APPLY_LOCK);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Uses cmxlock for every database except DB2, which uses the connection's database name; there
    // is no Oracle-specific branch. The default call text is { call cmxlock.acquire_lock( ... )}
    // with ten positions.
    String procPrefix = "cmxlock";
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      procPrefix = getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";
    
    // The statement is created outside the try, so a prepareCall failure needs no cleanup.
    CallableStatement procApplyLock = connection.prepareCall("{ call " + procPrefix + "acquire_lock( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procApplyLock.setString(1, this.parameterRowidTable);
      log.debug("Parameter RowidTable = " + this.parameterRowidTable);
      procApplyLock.setInt(2, this.parameterExclusiveLockInd);
      log.debug("Parameter ExclusiveLockInd = " + this.parameterExclusiveLockInd);
      procApplyLock.setString(3, this.parameterCallingJobType);
      log.debug("Parameter CallingJobType = " + this.parameterCallingJobType);
      procApplyLock.setString(4, this.parameterCallingModuleName);
      log.debug("Parameter CallingModuleName = " + this.parameterCallingModuleName);
      procApplyLock.setInt(5, this.parameterInteractionId);
      log.debug("Parameter InteractionId = " + this.parameterInteractionId);
      procApplyLock.setString(6, this.parameterLockGroupStr);
      log.debug("Parameter LockGroupStr = " + this.parameterLockGroupStr);
      procApplyLock.setString(7, this.parameterLockQuerySql);
      log.debug("Parameter LockQuerySql = " + this.parameterLockQuerySql);
      // Position 10 is an input placed after the out positions 8 and 9; positions 1 to 7 and 10
      // are all bound before execution.
      procApplyLock.setInt(10, this.parameterLastLockInGroupInd);
      log.debug("Parameter LastLockInGroupInd = " + this.parameterLastLockInGroupInd);
      // Registering position 6 after setting it makes it in-out.
      procApplyLock.registerOutParameter(6, Types.VARCHAR);
      procApplyLock.registerOutParameter(8, Types.VARCHAR);
      procApplyLock.registerOutParameter(9, Types.INTEGER);
      procApplyLock.execute();
      // Clears the statement's warning chain right after the call, before out values are read.
      procApplyLock.clearWarnings();
      
      String errorMessage = null;
      
      // Replaces the caller's lock group with the procedure's returned value, so getLockGroupStr
      // reflects the procedure output after execution. This happens before the rc check, so the
      // new value is kept even when the method throws.
      this.parameterLockGroupStr = procApplyLock.getString(6);
      log.debug("Out parameter value LockGroupStr = " + this.parameterLockGroupStr);
      this.parameterErrorMessage = procApplyLock.getString(8);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      this.parameterReturnCode = procApplyLock.getInt(9);
      log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);
      
      errorMessage = this.parameterErrorMessage;
      // Only a nonzero return code fails the call. A missing message is replaced with the fixed
      // fallback text, and a message with return code 0 does not throw.
      if (this.parameterReturnCode != 0)
      {
        if (errorMessage == null) {
          errorMessage = "Error executing procedure ApplyLock.";
        }
        throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix + "acquire_lock", null, false);
      }
    }
    finally
    {
      // A close failure is logged and swallowed, so it neither masks an earlier exception nor
      // fails a successful lock call.
      try
      {
        procApplyLock.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for ApplyLock during cleanup.", e);
      }
    }
  }
  
  public void setRowidTable(String parameterRowidTable)
  {
    this.parameterRowidTable = parameterRowidTable;
  }
  
  public void setExclusiveLockInd(int parameterExclusiveLockInd)
  {
    this.parameterExclusiveLockInd = parameterExclusiveLockInd;
  }
  
  public void setCallingJobType(String parameterCallingJobType)
  {
    this.parameterCallingJobType = parameterCallingJobType;
  }
  
  public void setCallingModuleName(String parameterCallingModuleName)
  {
    this.parameterCallingModuleName = parameterCallingModuleName;
  }
  
  public void setInteractionId(int parameterInteractionId)
  {
    this.parameterInteractionId = parameterInteractionId;
  }
  
  public void setLockGroupStr(String parameterLockGroupStr)
  {
    this.parameterLockGroupStr = parameterLockGroupStr;
  }
  
  public String getLockGroupStr()
  {
    return this.parameterLockGroupStr;
  }
  
  public void setLockQuerySql(String parameterLockQuerySql)
  {
    this.parameterLockQuerySql = parameterLockQuerySql;
  }
  
  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }
  
  public int getReturnCode()
  {
    return this.parameterReturnCode;
  }
  
  public void setLastLockInGroupInd(int parameterLastLockInGroupInd)
  {
    this.parameterLastLockInGroupInd = parameterLastLockInGroupInd;
  }
}
