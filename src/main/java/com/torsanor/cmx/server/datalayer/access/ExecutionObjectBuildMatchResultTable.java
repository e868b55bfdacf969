/*
 * Contract for a match step that takes user, base table, limit, match lists, security and match
 * type inputs, and returns the result table name plus an error message and return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectBuildMatchResultTable
  extends DataAccessExecutionObject
{
  public void setUserRowId(String userRowId);
  public void setBaseObjectTableName(String baseObjectTableName);
  public String getGetListTableName();
  public void setGetListLimit(int getListLimit);
  public void setMatchColumnList(String matchColumnList);
  public void setMatchValueList(String matchValueList);
  public void setSecurityIndicator(int securityIndicator);
  public void setMatchTypeCode(String matchTypeCode);
  public String getErrorMessage();
  public int getReturnCode();
}
