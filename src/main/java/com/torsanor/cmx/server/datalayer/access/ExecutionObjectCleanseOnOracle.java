/*
 * Contract for a cleanse step on Oracle that takes the same connection, row id, run-synch and job
 * group inputs as the DB2 variant plus a TNS name, and reports an error message and a return code
 * rather than an error code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectCleanseOnOracle
  extends DataAccessExecutionObject
{
  public void setDatabaseTypeString(String databaseTypeString);
  public void setDatabaseServer(String databaseServer);
  public void setDatabaseName(String databaseName);
  public void setPort(String port);
  public void setTnsName(String tnsName);
  public void setUserName(String userName);
  public void setPassword(String password);
  public void setStagingTableRowId(String stagingTableRowId);
  public void setTableObjectRowId(String tableObjectRowId);
  public void setInRunSynch(String inRunSynch);
  public String getErrorMessage();
  public int getReturnCode();
  public void setJobGroupControlRowId(String jobGroupControlRowId);
  public void setJobGroupItemRowId(String jobGroupItemRowId);
}
