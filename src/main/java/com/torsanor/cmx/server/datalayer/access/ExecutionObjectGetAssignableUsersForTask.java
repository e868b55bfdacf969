package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface definition for accessing stored procedure GetAssignableUsersForTask.
 */
public interface ExecutionObjectGetAssignableUsersForTask extends DataAccessExecutionObject {

  /**
   * Setter for the type of task.
   * @param taskType the value of the type of task to be assigned.
   */
  public void setTaskType(String taskType);

  /**
   * Setter for the Rowid of the subject area.
   * @param rowidSubjectArea the value of the Rowid of the subject area to be assigned.
   */
  public void setRowidSubjectArea(String rowidSubjectArea);

  /**
   * Getter for the User Names that can be assigned the specified task.
   * @return String the value of the User Names that can be assigned the specified task.
   */
  public String getUserNames();

  /**
   * Getter for an error message that came back from stored procedure execution (if any).
   * @return String the value of the error message that came back from stored procedure execution (if any).
   */
  public String getErrorMessage();

  /**
   * Getter for the return code from stored procedure execution.
   * @return int the value of the return code from stored procedure execution.
   */
  public int getReturnCode();

}
