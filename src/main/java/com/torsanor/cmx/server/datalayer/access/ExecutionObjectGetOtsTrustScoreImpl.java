package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Category;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectGetOtsTrustScore
 */
public class ExecutionObjectGetOtsTrustScoreImpl extends DataAccessExecutionObjectAdapter
                                                 implements ExecutionObjectGetOtsTrustScore {
  /** Parameter 1 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String    parameterRowIdColumn  = null;
  /** Parameter 2 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String    parameterRowIdObject  = null;
  /** Parameter 3 - IN - TIMESTAMP Parameter (maps to java.sql.Types.TIMESTAMP). */
  private Timestamp parameterCurrentDate  = null;
  /** Parameter 4 - IN - VARCHAR Parameter (maps to java.sql.Types.VARCHAR). */
  private String    parameterOtsString    = null;
  /** Parameter 5 - OUT - FLOAT Parameter (maps to java.sql.Types.FLOAT). */
  private float     parameterTrust        = 0;

  // Log4J logger associated with this class.
  private static Category log = Category.getInstance(ExecutionObjectGetOtsTrustScore.class);

  /**
   * DataAccessExecutionObject constructor. Set the type to the calc_cell_ots_trust stored procedure.
   */
  public ExecutionObjectGetOtsTrustScoreImpl() {
    setType(ExecutionObjectType.GET_OTS_TRUST_SCORE);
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
    // Oracle keeps the default, so every database except DB2 calls cmx.calc_cell_ots_trust.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      dbPrefix = "cmx";
    }
    // DB2 uses the connection's database name as the qualifier.
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      dbPrefix = getConnectionData().getDatabaseName();
    }
    // The dot separates prefix and name, e.g. "cmx" gives cmx.calc_cell_ots_trust.
    dbPrefix = dbPrefix + ".";

    // Prepare the callable statement for execution by the database.
    CallableStatement procGetOtsTrustScore = connection.prepareCall("{ call " + dbPrefix + "calc_cell_ots_trust( ?, ?, ?, ?, ? )}");

    // Started after prepareCall succeeds, so close is always possible in the finally block.
    try {
      // Assign all parameters which are input components of the stored procedure.
      String errorMessage = null;
      procGetOtsTrustScore.setString(1, parameterRowIdColumn);
      log.debug("Parameter RowIdColumn = " + parameterRowIdColumn);
      procGetOtsTrustScore.setString(2, parameterRowIdObject);
      log.debug("Parameter RowIdObject = " + parameterRowIdObject);
      // The timestamp is sent as given. It is not checked against the current time.
      procGetOtsTrustScore.setTimestamp(3, parameterCurrentDate);
      log.debug("Parameter CurrentDate = " + parameterCurrentDate);
      procGetOtsTrustScore.setString(4, parameterOtsString);
      log.debug("Parameter OtsString = " + parameterOtsString);
      // Only one OUT parameter is registered, and it sits last at index 5, after the four inputs.
      procGetOtsTrustScore.registerOutParameter(5, java.sql.Types.FLOAT);

      // Execute the stored procedure:
      procGetOtsTrustScore.execute();
      // Warnings from the call are discarded.
      procGetOtsTrustScore.clearWarnings();

      // Retrieve the output from procGetOtsTrustScore.
      // Assign all parameters which are output components of the stored procedure.
      parameterTrust         = procGetOtsTrustScore.getFloat(5);
      // getFloat returns 0 for an SQL NULL, so a NULL trust and a real zero look the same. If
      // execute throws, the field keeps its previous value.
      log.debug("Out parameter value Trust = " + parameterTrust);
    } finally {
      // Close the callable statement.
      try {
        // Attempted on every path. A close failure is logged so that it does not mask an earlier
        // exception.
        procGetOtsTrustScore.close();
      } catch (SQLException sqlException) {
        log.warn("Unable to close callable statement for GetOtsTrustScore during cleanup.", sqlException);
      }
    }
  }

  /**
   * Setter for the RowIdColumn (the RowIdColumn is also DataAccessExecutionObject input parameter 1).
   *
   * @param parameterRowIdColumn the RowIdColumn assigned.
   */
  public void setRowIdColumn(String parameterRowIdColumn) {
    this.parameterRowIdColumn = parameterRowIdColumn;
  }

  /**
   * Setter for the RowIdObject (the RowIdObject is also DataAccessExecutionObject input parameter 2).
   *
   * @param parameterRowIdObject the RowIdObject assigned.
   */
  public void setRowIdObject(String parameterRowIdObject) {
    this.parameterRowIdObject = parameterRowIdObject;
  }

  /**
   * Setter for the CurrentDate (the CurrentDate is also DataAccessExecutionObject input parameter 3).
   *
   * @param parameterCurrentDate the CurrentDate assigned.
   */
  public void setCurrentDate(Timestamp parameterCurrentDate) {
    this.parameterCurrentDate = parameterCurrentDate;
  }

  /**
   * Setter for the OtsString (the OtsString is also DataAccessExecutionObject input parameter 4).
   *
   * @param parameterOtsString the OtsString assigned.
   */
  public void setOtsString(String parameterOtsString) {
    this.parameterOtsString = parameterOtsString;
  }

  /**
   * Getter for the Trust (the Trust is also DataAccessExecutionObject output parameter 5).
   *
   * @return float The Trust returned after performing execution.
   */
  public float getTrust() {
    return parameterTrust;
  }

}
