/*
 * Runs the accept_non_match_unique stored procedure over JDBC as an execution object of type
 * ACCEPT_NON_MATCH_UNIQUE. Callers fill the input fields through the setters before
 * performExecution runs, because it reads those fields when it binds the call. After the call, it
 * copies the three out values into fields and throws DataAccessException on a nonzero return code.
 * The getters only report those copied fields, so they hold defaults until an execution has run.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectAcceptNonMatchUniqueImpl
  extends DataAccessExecutionObjectAdapter
  implements ExecutionObjectAcceptNonMatchUnique
{
  private String parameterRowIdTable = null;
  private String parameterRowIdUser = null;
  private int parameterAssignmentIndicator = 0;
  private int parameterAcceptCount = 0;
  private String parameterOutErrorMessage = null;
  private int parameterRc = 0;
  /**
   * Defaults to the four-character text "null". setString sends that text to position 7 as a
   * string, not as SQL NULL, unless setJobControlRowId is called.
   */
  private String parameterJobControlRowId = "null";
  
  /**
   * The logger category is the interface class, so parameter and out-value debug lines appear
   * under the interface's name.
   */
  private static Category log = Category.getInstance(ExecutionObjectAcceptNonMatchUnique.class);
  
  public ExecutionObjectAcceptNonMatchUniqueImpl()
  {
    setType(ExecutionObjectType.ACCEPT_NON_MATCH_UNIQUE);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Picks the schema prefix: cmx by default, cmxut on Oracle, and the connection's database name
    // on DB2. With the default, the call text becomes { call cmx.accept_non_match_unique( ?, ?, ?,
    // ?, ?, ?, ? )}.
    String procPrefix = "cmx";
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
      procPrefix = "cmxut";
    }
    if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
      procPrefix = getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";
    
    // The statement is created outside the try, so if prepareCall throws there is nothing to close
    // and the exception propagates directly.
    CallableStatement procAcceptNonMatchUnique = connection.prepareCall("{ call " + procPrefix + "accept_non_match_unique( ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procAcceptNonMatchUnique.setString(1, this.parameterRowIdTable);
      log.debug("Parameter RowIdTable = " + this.parameterRowIdTable);
      procAcceptNonMatchUnique.setString(2, this.parameterRowIdUser);
      log.debug("Parameter RowIdUser = " + this.parameterRowIdUser);
      procAcceptNonMatchUnique.setInt(3, this.parameterAssignmentIndicator);
      log.debug("Parameter AssignmentIndicator = " + this.parameterAssignmentIndicator);
      procAcceptNonMatchUnique.setString(7, this.parameterJobControlRowId);
      log.debug("Parameter JobControlRowId = " + this.parameterJobControlRowId);
      // Positions 4 to 6 are out only; 7 is an input.
      procAcceptNonMatchUnique.registerOutParameter(4, Types.INTEGER);
      procAcceptNonMatchUnique.registerOutParameter(5, Types.VARCHAR);
      procAcceptNonMatchUnique.registerOutParameter(6, Types.INTEGER);
      procAcceptNonMatchUnique.execute();
      procAcceptNonMatchUnique.clearWarnings();
      
      String errorMessage = null;
      
      // Out values are stored before the return code is checked, so the getters still report the
      // count, message and rc after an exception has been thrown.
      this.parameterAcceptCount = procAcceptNonMatchUnique.getInt(4);
      log.debug("Out parameter value AcceptCount = " + this.parameterAcceptCount);
      this.parameterOutErrorMessage = procAcceptNonMatchUnique.getString(5);
      log.debug("Out parameter value OutErrorMessage = " + this.parameterOutErrorMessage);
      this.parameterRc = procAcceptNonMatchUnique.getInt(6);
      log.debug("Out parameter value Rc = " + this.parameterRc);
      
      errorMessage = this.parameterOutErrorMessage;
      // Only the return code decides failure. A nonzero rc throws even with no message, using the
      // fixed fallback text, while rc 0 returns normally even if a message came back.
      if (this.parameterRc != 0)
      {
        if (errorMessage == null) {
          errorMessage = "Error executing procedure AcceptNonMatchUnique.";
        }
        throw new DataAccessException(this.parameterRc, errorMessage, procPrefix + "accept_non_match_unique", null, false);
      }
    }
    finally
    {
      // A close failure is logged and swallowed, so it never replaces an exception from the try
      // block or turns a successful call into a failure.
      try
      {
        procAcceptNonMatchUnique.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for AcceptNonMatchUnique during cleanup.", e);
      }
    }
  }
  
  public void setRowIdTable(String parameterRowIdTable)
  {
    this.parameterRowIdTable = parameterRowIdTable;
  }
  
  public void setRowIdUser(String parameterRowIdUser)
  {
    this.parameterRowIdUser = parameterRowIdUser;
  }
  
  public void setAssignmentIndicator(int parameterAssignmentIndicator)
  {
    this.parameterAssignmentIndicator = parameterAssignmentIndicator;
  }
  
  public int getAcceptCount()
  {
    return this.parameterAcceptCount;
  }
  
  public String getOutErrorMessage()
  {
    return this.parameterOutErrorMessage;
  }
  
  public int getRc()
  {
    return this.parameterRc;
  }
  
  public void setJobControlRowId(String parameterJobControlRowId)
  {
    this.parameterJobControlRowId = parameterJobControlRowId;
  }
}
