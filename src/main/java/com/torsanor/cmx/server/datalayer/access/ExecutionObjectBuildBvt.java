/*
 * Declares an execution object that takes a table row id, group id list, user name and two integer
 * flags. It returns bvt and lineage text, a count, an error message and a return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public abstract interface ExecutionObjectBuildBvt
  extends DataAccessExecutionObject
{
  public abstract void setRowIdTable(String rowIdTable);
  
  public abstract void setGroupIdList(String groupIdList);
  
  public abstract void setUserName(String userName);
  
  public abstract String getBvt();
  
  public abstract String getLineage();
  
  public abstract int getBvtCount();
  
  public abstract String getOutErrorMessage();
  
  public abstract int getRc();
  
  public abstract void setIncludePending(int includePending);
  
  public abstract void setUseXref(int useXref);
}
