/*
 * Declares an execution object with four text inputs, an integer control lineage indicator, and
 * getters for two table names, an error message and a return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public abstract interface ExecutionObjectAltBvt
  extends DataAccessExecutionObject
{
  public abstract void setRowIdTable(String rowIdTable);
  
  public abstract void setBvtTableName(String bvtTableName);
  
  public abstract void setRowIdObjectList(String rowIdObjectList);
  
  public abstract void setRowIdSystemList(String rowIdSystemList);
  
  public abstract String getOutBaseObjectTable();
  
  public abstract String getOutControlTable();
  
  public abstract String getOutErrorMessage();
  
  public abstract int getRc();
  
  public abstract void setControlLineageIndicator(int controlLineageIndicator);
}
