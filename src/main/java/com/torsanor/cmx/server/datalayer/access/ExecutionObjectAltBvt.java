package com.torsanor.cmx.server.datalayer.access;

/**
 * Inputs and results of the alt_bvt procedure. The getters return what the last execution stored.
 */
public abstract interface ExecutionObjectAltBvt
  extends DataAccessExecutionObject
{
  public abstract void setRowIdTable(String paramString);
  
  public abstract void setBvtTableName(String paramString);
  
  public abstract void setRowIdObjectList(String paramString);
  
  public abstract void setRowIdSystemList(String paramString);
  
  public abstract String getOutBaseObjectTable();
  
  public abstract String getOutControlTable();
  
  public abstract String getOutErrorMessage();
  
  public abstract int getRc();
  
  public abstract void setControlLineageIndicator(int paramInt);
}
