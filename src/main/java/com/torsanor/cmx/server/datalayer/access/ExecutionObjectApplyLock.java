package com.torsanor.cmx.server.datalayer.access;

/**
 * Inputs and results of the acquire_lock procedure. The lock group string is sent and then
 * replaced by the returned value.
 */
public abstract interface ExecutionObjectApplyLock
  extends DataAccessExecutionObject
{
  public abstract void setRowidTable(String paramString);
  
  public abstract void setExclusiveLockInd(int paramInt);
  
  public abstract void setCallingJobType(String paramString);
  
  public abstract void setCallingModuleName(String paramString);
  
  public abstract void setInteractionId(int paramInt);
  
  public abstract void setLockGroupStr(String paramString);
  
  public abstract String getLockGroupStr();
  
  public abstract void setLockQuerySql(String paramString);
  
  public abstract String getErrorMessage();
  
  public abstract int getReturnCode();
  
  public abstract void setLastLockInGroupInd(int paramInt);
}
