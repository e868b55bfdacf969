package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetCleanseMatchUrl
 */
public class ExecutionObjectGetCleanseMatchUrlImpl extends DataAccessExecutionObjectAdapter
                                                 implements ExecutionObjectGetCleanseMatchUrl {
  /** Parameter 1 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterCleanseMatchServerType  = null;
  /** Parameter 2 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterBatchOnline             = null;
  /** Parameter 3 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterUrl                     = null;
  /** Parameter 4 - OUT - INTEGER Parameter (maps to java.sql.Types.INTEGER). */
  private int    parameterThreadCount            = 0;
  /** Parameter 5 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterErrorMessage            = null;
  /** Parameter 6 - OUT - INTEGER Parameter (maps to java.sql.Types.INTEGER). */
  private int    parameterRC                      = 0;

  // Log4J logger associated with this class.
  private static Category log = Category.getInstance(ExecutionObjectGetCleanseMatchUrl.class);

  /**
   * DataAccessExecutionObject constructor. Set the type to the GetCleanseMatchUrl stored procedure.
   */
  public ExecutionObjectGetCleanseMatchUrlImpl() {
    setType(ExecutionObjectType.GET_CLEANSE_MATCH_URL);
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
    String dbPrefix = "cmx";  
    // Oracle is the only database that uses cmxcl. DB2 uses its database name, and every other
    // database falls back to cmx.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      dbPrefix = "cmxcl";
    }
    // Tested after Oracle. When it matches, the database name replaces whatever prefix was chosen
    // before.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      dbPrefix = getConnectionData().getDatabaseName();
    }
    // The dot separates prefix and name, e.g. "cmxcl" gives cmxcl.get_cleanse_match_url.
    dbPrefix = dbPrefix + ".";

    // Prepare the callable statement for execution by the database.
    CallableStatement procGetCleanseMatchUrl = connection.prepareCall("{ call " + dbPrefix + "get_cleanse_match_url( ?, ?, ?, ?, ?, ? )}");

    // The statement exists once this point is reached, so the finally block can always close it.
    try {
      // Assign all parameters which are input components of the stored procedure.
      String errorMessage = null;
      // The two inputs take indexes 1 and 2. The four outputs follow at 3 to 6 in the order of the
      // call string.
      procGetCleanseMatchUrl.setString(1, parameterCleanseMatchServerType);
      log.debug("Parameter CleanseMatchServerType = " + parameterCleanseMatchServerType);
      procGetCleanseMatchUrl.setString(2, parameterBatchOnline);
      log.debug("Parameter BatchOnline = " + parameterBatchOnline);
      // The OUT types alternate: VARCHAR, INTEGER, VARCHAR, INTEGER. Each getter below must use
      // the matching type for its index.
      procGetCleanseMatchUrl.registerOutParameter(3, java.sql.Types.VARCHAR);
      procGetCleanseMatchUrl.registerOutParameter(4, java.sql.Types.INTEGER);
      procGetCleanseMatchUrl.registerOutParameter(5, java.sql.Types.VARCHAR);
      procGetCleanseMatchUrl.registerOutParameter(6, java.sql.Types.INTEGER);

      // Execute the stored procedure:
      procGetCleanseMatchUrl.execute();
      // Call warnings are cleared, not reported.
      procGetCleanseMatchUrl.clearWarnings();

      // Retrieve the output from procGetCleanseMatchUrl.
      // Assign all parameters which are output components of the stored procedure.
      parameterUrl            = procGetCleanseMatchUrl.getString(3);
      log.debug("Out parameter value Url = " + parameterUrl);
      // A NULL thread count reads as 0 and cannot be told apart from a real zero.
      parameterThreadCount    = procGetCleanseMatchUrl.getInt(4);
      log.debug("Out parameter value ThreadCount = " + parameterThreadCount);
      parameterErrorMessage   = procGetCleanseMatchUrl.getString(5);
      log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
      // A NULL return code also reads as 0 and counts as success.
      parameterRC             = procGetCleanseMatchUrl.getInt(6);
      log.debug("Out parameter value RC = " + parameterRC);
      // URL and thread count are stored before the check, so they keep the procedure's values even
      // when an exception is thrown.
      errorMessage = parameterErrorMessage;

      // Determine if an error occurred during execution.
      if (parameterRC != 0) {
        // An error occurred in the database, throw an exception.
        if (errorMessage == null) {
          // Used only when the return code is nonzero and the procedure supplied no message.
          errorMessage = "Error executing procedure GetCleanseMatchUrl.";
        }
        throw new DataAccessException(parameterRC, errorMessage, dbPrefix + "get_cleanse_match_url", null, false);
      }
    } finally {
      // Close the callable statement.
      try {
        // Runs whether or not the call failed. A close failure is only logged.
        procGetCleanseMatchUrl.close();
      } catch (SQLException sqlException) {
        log.warn("Unable to close callable statement for GetCleanseMatchUrl during cleanup.", sqlException);
      }
    }
  }

  /**
   * Setter for the CleanseMatchServerType (the CleanseMatchServerType is also DataAccessExecutionObject
   * input parameter 1).
   *
   * @param parameterCleanseMatchServerType the CleanseMatchServerType assigned.
   */
  public void setCleanseMatchServerType(String parameterCleanseMatchServerType) {
    this.parameterCleanseMatchServerType = parameterCleanseMatchServerType;
  }

  /**
   * Setter for the BatchOnline (the BatchOnline is also DataAccessExecutionObject
   * input parameter 2).
   *
   * @param parameterBatchOnline the BatchOnline assigned.
   */
  public void setBatchOnline(String parameterBatchOnline) {
    this.parameterBatchOnline = parameterBatchOnline;
  }

  /**
   * Getter for the Url (the Url is also DataAccessExecutionObject
   * output parameter 3).
   *
   * @return String The Url returned after performing execution.
   */
  public String getUrl() {
    return parameterUrl;
  }

  /**
   * Getter for the ThreadCount (the ThreadCount is also DataAccessExecutionObject
   * output parameter 4).
   *
   * @return int The ThreadCount returned after performing execution.
   */
  public int getThreadCount() {
    return parameterThreadCount;
  }

  /**
   * Getter for the ErrorMessage (the ErrorMessage is also DataAccessExecutionObject
   * output parameter 5).
   *
   * @return String The ErrorMessage returned after performing execution.
   */
  public String getErrorMessage() {
    return parameterErrorMessage;
  }

  /**
   * Getter for the RC (the RC is also DataAccessExecutionObject
   * output parameter 6).
   *
   * @return int The RC returned after performing execution.
   */
  public int getRC() {
    return parameterRC;
  }

}
