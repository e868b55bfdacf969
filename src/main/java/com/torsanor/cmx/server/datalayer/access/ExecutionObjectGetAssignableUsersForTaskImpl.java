package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAssignableUsersForTask
 */
public class ExecutionObjectGetAssignableUsersForTaskImpl extends DataAccessExecutionObjectAdapter
                                                 implements ExecutionObjectGetAssignableUsersForTask {
  /** Parameter 1 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterTaskType            = null;
  /** Parameter 2 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterRowidSubjectArea    = null;
  /** Parameter 3 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterUserNames           = null;
  /** Parameter 4 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterErrorMessage        = null;
  /** Parameter 5 - OUT - INTEGER Parameter (maps to java.sql.Types.INTEGER). */
  private int    parameterReturnCode          = 0;

  // Log4J logger associated with this class.
  private static Category log = Category.getInstance(ExecutionObjectGetAssignableUsersForTask.class);

  /**
   * DataAccessExecutionObject constructor. Set the type to the GetAssignableUsersForTask stored procedure.
   */
  public ExecutionObjectGetAssignableUsersForTaskImpl() {
    setType(ExecutionObjectType.GET_ASSIGNABLE_USERS_FOR_TASK);
  }

  /**
   * This is the main execution method on this object. Implementations of this class should perform
   * appropriate execution here (call stored procedure, construct and perform query, etc.).
   *
   * @param connection The datasource connection to use for this execution.
   * @exception Exception If the execution fails.
   */
  @Override
  protected void performExecution(Connection connection)
                           throws Exception {
    // Determine the proper database object prefix, based on database type.
    String dbPrefix = "cmxue";  
    // There is no Oracle branch, so every database except DB2 calls the procedure under the cmxue
    // prefix.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      dbPrefix = getConnectionData().getDatabaseName();
    }
    // The dot separates prefix and name, e.g. "cmxue" gives cmxue.get_assignable_users_for_task.
    dbPrefix = dbPrefix + ".";

    // Prepare the callable statement for execution by the database.
    CallableStatement procGetAssignableUsersForTask = connection.prepareCall("{ call " + dbPrefix + "get_assignable_users_for_task( ?, ?, ?, ?, ? )}");

    // Entered only once prepareCall has returned a statement, so the finally block always has
    // something to close.
    try {
      // Assign all parameters which are input components of the stored procedure.
      String errorMessage = null;
      // Indexes 1 to 5 must match the placeholder order in the call string and the procedure
      // signature.
      procGetAssignableUsersForTask.setString(1, parameterTaskType);
      log.debug("Parameter TaskType = " + parameterTaskType);
      procGetAssignableUsersForTask.setString(2, parameterRowidSubjectArea);
      log.debug("Parameter RowidSubjectArea = " + parameterRowidSubjectArea);
      // All three OUT parameters are registered before execute so that they can be read back after
      // it.
      procGetAssignableUsersForTask.registerOutParameter(3, java.sql.Types.VARCHAR);
      procGetAssignableUsersForTask.registerOutParameter(4, java.sql.Types.VARCHAR);
      procGetAssignableUsersForTask.registerOutParameter(5, java.sql.Types.INTEGER);

      // Execute the stored procedure:
      procGetAssignableUsersForTask.execute();
      // Warnings produced by the call are cleared without being inspected.
      procGetAssignableUsersForTask.clearWarnings();

      // Retrieve the output from procGetAssignableUsersForTask.
      // Assign all parameters which are output components of the stored procedure.
      parameterUserNames      = procGetAssignableUsersForTask.getString(3);
      log.debug("Out parameter value UserNames = " + parameterUserNames);
      parameterErrorMessage   = procGetAssignableUsersForTask.getString(4);
      log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
      // An SQL NULL return code comes back from getInt as 0 and is treated as success.
      parameterReturnCode     = procGetAssignableUsersForTask.getInt(5);
      log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
      // User names and the error message are stored before the return code is checked, so they
      // stay readable even when an exception follows.
      errorMessage = parameterErrorMessage;

      // Determine if an error occurred during execution.
      if (parameterReturnCode != 0) {
        // An error occurred in the database, throw an exception.
        if (errorMessage == null) {
          // This fallback applies only if the procedure set a nonzero code but left the message
          // NULL.
          errorMessage = "Error executing procedure GetAssignableUsersForTask.";
        }
        throw new DataAccessException(parameterReturnCode, errorMessage, dbPrefix + "get_assignable_users_for_task", null, false);
      }
    } finally {
      // Close the callable statement.
      try {
        // Always attempted. A close failure is logged and swallowed so the exception from the call
        // is the one that propagates.
        procGetAssignableUsersForTask.close();
      } catch (SQLException sqlException) {
        log.warn("Unable to close callable statement for GetAssignableUsersForTask during cleanup.", sqlException);
      }
    }
  }

  /**
   * Setter for the TaskType (the TaskType is also DataAccessExecutionObject
   * input parameter 1).
   *
   * @param parameterTaskType the TaskType assigned.
   */
  public void setTaskType(String parameterTaskType) {
    this.parameterTaskType = parameterTaskType;
  }

  /**
   * Setter for the RowidSubjectArea (the RowidSubjectArea is also DataAccessExecutionObject
   * input parameter 2).
   *
   * @param parameterRowidSubjectArea the RowidSubjectArea assigned.
   */
  public void setRowidSubjectArea(String parameterRowidSubjectArea) {
    this.parameterRowidSubjectArea = parameterRowidSubjectArea;
  }

  /**
   * Getter for the UserNames (the UserNames is also DataAccessExecutionObject
   * output parameter 3).
   *
   * @return String The UserNames returned after performing execution.
   */
  public String getUserNames() {
    return parameterUserNames;
  }

  /**
   * Getter for the ErrorMessage (the ErrorMessage is also DataAccessExecutionObject
   * output parameter 4).
   *
   * @return String The ErrorMessage returned after performing execution.
   */
  public String getErrorMessage() {
    return parameterErrorMessage;
  }

  /**
   * Getter for the ReturnCode (the ReturnCode is also DataAccessExecutionObject
   * output parameter 5).
   *
   * @return int The ReturnCode returned after performing execution.
   */
  public int getReturnCode() {
    return parameterReturnCode;
  }

}
