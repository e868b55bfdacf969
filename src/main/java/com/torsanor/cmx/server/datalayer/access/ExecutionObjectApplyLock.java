/*
 * Declares an execution object for acquiring a lock on a table row id. Its inputs are lock mode,
 * caller details, interaction id, lock group and query text, and it reports an error message and a
 * return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public abstract interface ExecutionObjectApplyLock
  extends DataAccessExecutionObject
{
  public abstract void setRowidTable(String rowidTable);
  
  public abstract void setExclusiveLockInd(int exclusiveLockInd);
  
  public abstract void setCallingJobType(String callingJobType);
  
  public abstract void setCallingModuleName(String callingModuleName);
  
  public abstract void setInteractionId(int interactionId);
  
  public abstract void setLockGroupStr(String lockGroupStr);
  
  /**
   * The lock group is in-out in the implementation, so after execution this returns the
   * procedure's value rather than what was set.
   */
  public abstract String getLockGroupStr();
  
  public abstract void setLockQuerySql(String lockQuerySql);
  
  public abstract String getErrorMessage();
  
  public abstract int getReturnCode();
  
  public abstract void setLastLockInGroupInd(int lastLockInGroupInd);
}
