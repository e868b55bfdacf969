package com.torsanor.cmx.server.datalayer.access;

/**
 * Inputs and results of the get_bvt procedure. The getters return what the last execution stored.
 */
public abstract interface ExecutionObjectBuildBvt
  extends DataAccessExecutionObject
{
  public abstract void setRowIdTable(String paramString);
  
  public abstract void setGroupIdList(String paramString);
  
  public abstract void setUserName(String paramString);
  
  public abstract String getBvt();
  
  public abstract String getLineage();
  
  public abstract int getBvtCount();
  
  public abstract String getOutErrorMessage();
  
  public abstract int getRc();
  
  public abstract void setIncludePending(int paramInt);
  
  public abstract void setUseXref(int paramInt);
}
