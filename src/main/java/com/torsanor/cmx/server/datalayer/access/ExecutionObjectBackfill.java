/*
 * Declares an execution object taking a table name, a row id object table and a usage type, and
 * returning an error message and a return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public abstract interface ExecutionObjectBackfill
  extends DataAccessExecutionObject
{
  public abstract void setTableName(String tableName);
  
  public abstract void setRowidObjectTable(String rowidObjectTable);
  
  public abstract String getErrorMessage();
  
  public abstract int getReturnCode();
  
  public abstract void setUsageType(String usageType);
}
