/*
 * Contract for a cleanse step that takes database connection details, staging and table object row
 * ids, a run-synch flag and job group ids, and reports an error message and code afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectCleanseOnDb2
  extends DataAccessExecutionObject
{
  public void setDatabaseTypeString(String databaseTypeString);
  public void setDatabaseServer(String databaseServer);
  public void setDatabaseName(String databaseName);
  public void setPort(String port);
  public void setUserName(String userName);
  public void setPassword(String password);
  public void setStagingTableRowId(String stagingTableRowId);
  public void setTableObjectRowId(String tableObjectRowId);
  public void setInRunSynch(String inRunSynch);
  public String getErrorMessage();
  public int getErrorCode();
  public void setJobGroupControlRowId(String jobGroupControlRowId);
  public void setJobGroupItemRowId(String jobGroupItemRowId);
}
