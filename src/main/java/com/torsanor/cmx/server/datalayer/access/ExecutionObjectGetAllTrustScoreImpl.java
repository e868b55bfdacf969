package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetAllTrustScore
 */
public class ExecutionObjectGetAllTrustScoreImpl extends DataAccessExecutionObjectAdapter
                                                 implements ExecutionObjectGetAllTrustScore {
  /** Parameter 1 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterRowIdColumnList      = null;
  /** Parameter 2 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterRowIdObject          = null;
  /** Parameter 3 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterRowIdXref            = null;
  /** Parameter 4 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterBaseObjectTrustList  = null;
  /** Parameter 5 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterXrefTrustList        = null;
  /** Parameter 6 - OUT - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String parameterOutErrorMessage      = null;
  /** Parameter 7 - OUT - INTEGER Parameter (maps to java.sql.Types.INTEGER). */
  private int    parameterRc               = 0;

  // Log4J logger associated with this class.
  private static Category log = Category.getInstance(ExecutionObjectGetAllTrustScore.class);

  /**
   * DataAccessExecutionObject constructor. Set the type to the GetAllTrustScore stored procedure.
   */
  public ExecutionObjectGetAllTrustScoreImpl() {
    setType(ExecutionObjectType.GET_ALL_TRUST_SCORE);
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
    // Oracle gets the same prefix as the default, so Oracle and every other non-DB2 database call
    // the procedure under cmx.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      dbPrefix = "cmx";
    }
    // DB2 qualifies the procedure with the connection's database name instead of a fixed schema.
    // This test comes last, so it decides the prefix whenever it matches.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      dbPrefix = getConnectionData().getDatabaseName();
    }
    // The trailing dot joins prefix and procedure name, e.g. "cmx" gives cmx.get_all_trust_score.
    // The same prefixed name is reported in the exception below.
    dbPrefix = dbPrefix + ".";

    // Prepare the callable statement for execution by the database.
    CallableStatement procGetAllTrustScore = connection.prepareCall("{ call " + dbPrefix + "get_all_trust_score( ?, ?, ?, ?, ?, ?, ? )}");

    // The try starts only after prepareCall succeeds, so there is always a statement to close in
    // the finally block.
    try {
      // Assign all parameters which are input components of the stored procedure.
      String errorMessage = null;
      // Parameter indexes 1 to 7 must follow the placeholder order of the call string and the
      // procedure signature.
      procGetAllTrustScore.setString(1, parameterRowIdColumnList);
      log.debug("Parameter RowIdColumnList = " + parameterRowIdColumnList);
      procGetAllTrustScore.setString(2, parameterRowIdObject);
      log.debug("Parameter RowIdObject = " + parameterRowIdObject);
      procGetAllTrustScore.setString(3, parameterRowIdXref);
      log.debug("Parameter RowIdXref = " + parameterRowIdXref);
      // Every OUT parameter must be registered before execute, or its value cannot be read
      // afterwards.
      procGetAllTrustScore.registerOutParameter(4, java.sql.Types.VARCHAR);
      procGetAllTrustScore.registerOutParameter(5, java.sql.Types.VARCHAR);
      procGetAllTrustScore.registerOutParameter(6, java.sql.Types.VARCHAR);
      procGetAllTrustScore.registerOutParameter(7, java.sql.Types.INTEGER);

      // Execute the stored procedure:
      procGetAllTrustScore.execute();
      // Any warnings raised by the call are discarded here, not logged.
      procGetAllTrustScore.clearWarnings();

      // Retrieve the output from procGetAllTrustScore.
      // Assign all parameters which are output components of the stored procedure.
      parameterBaseObjectTrustList  = procGetAllTrustScore.getString(4);
      log.debug("Out parameter value BaseObjectTrustList = " + parameterBaseObjectTrustList);
      parameterXrefTrustList        = procGetAllTrustScore.getString(5);
      log.debug("Out parameter value XrefTrustList = " + parameterXrefTrustList);
      parameterOutErrorMessage      = procGetAllTrustScore.getString(6);
      log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
      // getInt returns 0 for an SQL NULL, so a NULL return code counts as success.
      parameterRc               = procGetAllTrustScore.getInt(7);
      log.debug("Out parameter value Rc = " + parameterRc);
      // The output fields are already set before any exception is thrown, so the getters still
      // show what the procedure returned after a failure.
      errorMessage = parameterOutErrorMessage;

      // Determine if an error occurred during execution.
      if (parameterRc != 0) {
        // An error occurred in the database, throw an exception.
        if (errorMessage == null) {
          // Used only when the procedure reports a nonzero code without a message of its own.
          errorMessage = "Error executing procedure GetAllTrustScore.";
        }
        // Any nonzero code is treated as a failure, whatever its sign or value.
        throw new DataAccessException(parameterRc, errorMessage, dbPrefix + "get_all_trust_score", null, false);
      }
    } finally {
      // Close the callable statement.
      try {
        // Runs on success and on failure alike. A failed close is only logged, so it never hides
        // the exception from the call.
        procGetAllTrustScore.close();
      } catch (SQLException sqlException) {
        log.warn("Unable to close callable statement for GetAllTrustScore during cleanup.", sqlException);
      }
    }
  }

  /**
   * Setter for the RowIdColumnList (the RowIdColumnList is also DataAccessExecutionObject
   * input parameter 1).
   *
   * @param parameterRowIdColumnList the RowIdColumnList assigned.
   */
  public void setRowIdColumnList(String parameterRowIdColumnList) {
    this.parameterRowIdColumnList = parameterRowIdColumnList;
  }

  /**
   * Setter for the RowIdObject (the RowIdObject is also DataAccessExecutionObject
   * input parameter 2).
   *
   * @param parameterRowIdObject the RowIdObject assigned.
   */
  public void setRowIdObject(String parameterRowIdObject) {
    this.parameterRowIdObject = parameterRowIdObject;
  }

  /**
   * Setter for the RowIdXref (the RowIdXref is also DataAccessExecutionObject
   * input parameter 3).
   *
   * @param parameterRowIdXref the RowIdXref assigned.
   */
  public void setRowIdXref(String parameterRowIdXref) {
    this.parameterRowIdXref = parameterRowIdXref;
  }

  /**
   * Getter for the BaseObjectTrustList (the BaseObjectTrustList is also DataAccessExecutionObject
   * output parameter 4).
   *
   * @return String The BaseObjectTrustList returned after performing execution.
   */
  public String getBaseObjectTrustList() {
    return parameterBaseObjectTrustList;
  }

  /**
   * Getter for the XrefTrustList (the XrefTrustList is also DataAccessExecutionObject
   * output parameter 5).
   *
   * @return String The XrefTrustList returned after performing execution.
   */
  public String getXrefTrustList() {
    return parameterXrefTrustList;
  }

  /**
   * Getter for the OutErrorMessage (the OutErrorMessage is also DataAccessExecutionObject
   * output parameter 6).
   *
   * @return String The OutErrorMessage returned after performing execution.
   */
  public String getOutErrorMessage() {
    return parameterOutErrorMessage;
  }

  /**
   * Getter for the Rc (the Rc is also DataAccessExecutionObject
   * output parameter 7).
   *
   * @return int The Rc returned after performing execution.
   */
  public int getRc() {
    return parameterRc;
  }

}
