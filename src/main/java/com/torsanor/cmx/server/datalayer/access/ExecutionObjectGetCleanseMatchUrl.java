package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface definition for accessing stored procedure GetCleanseMatchUrl.
 */
public interface ExecutionObjectGetCleanseMatchUrl extends DataAccessExecutionObject {

  /**
   * Setter for the CleanseMatch Server Type.
   * @param cleanseMatchServerType the value of the CleanseMatch Server Type to be assigned.
   */
  public void setCleanseMatchServerType(String cleanseMatchServerType);

  /**
   * Setter for Whether the CleanseMatch Server Type is Batch or Online.
   * @param batchOnline the value of whether the CleanseMatch Server Type is Batch or Online to be assigned.
   */
  public void setBatchOnline(String batchOnline);

  /**
   * Getter for the Url of the desired CleanseMatch Server.
   * @return String the value of the Url of the desired CleanseMatch Server.
   */
  public String getUrl();

  /**
   * Getter for the ThreadCount available for the CleanseMatch Server specified.
   * @return int the value of the ThreadCount available for the CleanseMatch specified.
   */
  public int getThreadCount();

  /**
   * Getter for an error message that came back from stored procedure execution (if any).
   * @return String the value of the error message that came back from stored procedure execution (if any).
   */
  public String getErrorMessage();

  /**
   * Getter for the return code from stored procedure execution.
   * @return int the value of the return code from stored procedure execution.
   */
  public int getRC();

}
