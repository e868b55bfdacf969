/*
 * Contract for a data access step that takes user, base table, limit, match list and security
 * inputs and returns the name of the get-list table it builds.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectBuildGetListTable
  extends DataAccessExecutionObject
{
  public void setUserRowId(String userRowId);
  public void setBaseObjectTableName(String baseObjectTableName);
  public String getGetListTableName();
  public void setGetListLimit(int getListLimit);
  public void setMatchColumnList(String matchColumnList);
  public void setMatchValueList(String matchValueList);
  public void setSecurityIndicator(int securityIndicator);
}
