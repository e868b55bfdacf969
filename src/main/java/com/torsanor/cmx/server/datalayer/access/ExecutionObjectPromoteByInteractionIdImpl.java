/*
 * Calls the promote_by_interaction_id stored procedure for one set of inputs. Callers fill the
 * input fields through the setters. performExecution then binds them to a JDBC CallableStatement
 * on the supplied connection and runs it. It copies the three out-parameters into fields read by
 * the getters and hands the returned temp-table value to SearchResultManager for cleanup. A
 * non-zero return code becomes a DataAccessException, so setters must be called before execution
 * and getters only reflect a run once the out-parameters have been read.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The constructor fixes the type to PROMOTE_BY_INTERACTION_ID. Fields stay on the instance between
 * runs, so a reused object keeps earlier inputs unless they are set again.
 */
public class ExecutionObjectPromoteByInteractionIdImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectPromoteByInteractionId {

    /**
     * Inputs bound to procedure positions 1 to 5 and 9. Ints default to 0 and strings to null, and
     * either default is bound as-is if the setter was never called.
     */
    private String parameterBaseObjectRowid = null;
    private String parameterPutColumnList = null;
    private int parameterInteractionId = 0;
    private String parameterUsername = null;
    private int parameterFlagOnlyInd = 0;
    private String parameterRowid = null;

    /**
     * Outputs read from positions 6, 7 and 8 after execute. They are overwritten on every run that
     * reaches the read step, including runs that then fail.
     */
    private String parameterTempTables = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    /**
     * The logger is keyed to the interface class, so parameter debug output appears under that
     * name.
     */
    private static Category log = Category.getInstance(ExecutionObjectPromoteByInteractionId.class);

    public ExecutionObjectPromoteByInteractionIdImpl() {
        setType(ExecutionObjectType.PROMOTE_BY_INTERACTION_ID);
    }

    /**
     * Oracle connections return false here and every other database type returns true.
     */
    @Override
    protected boolean executeInTransaction() {
        return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The schema prefix is "cmx" by default, "cmxsm" on Oracle and the connection's database
        // name on DB2. For example, a DB2 database named SALES gives the call text
        // "SALES.promote_by_interaction_id". The two checks are independent, so a type matching
        // both would end with the DB2 value.
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxsm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Nine placeholders: positions 1 to 5 and 9 are inputs and 6 to 8 are outputs, so the last
        // input follows the outputs in the procedure's signature.
        CallableStatement procPromoteByInteractionId = connection.prepareCall(
                "{ call " + procPrefix + "promote_by_interaction_id( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procPromoteByInteractionId.setString(1, parameterBaseObjectRowid);
            log.debug("Parameter BaseObjectRowid = " + parameterBaseObjectRowid);
            procPromoteByInteractionId.setString(2, parameterPutColumnList);
            log.debug("Parameter PutColumnList = " + parameterPutColumnList);
            procPromoteByInteractionId.setInt(3, parameterInteractionId);
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procPromoteByInteractionId.setString(4, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            procPromoteByInteractionId.setInt(5, parameterFlagOnlyInd);
            log.debug("Parameter FlagOnlyInd = " + parameterFlagOnlyInd);
            // Out-parameters must be registered with their SQL types before execute, or the
            // getString and getInt reads below fail.
            procPromoteByInteractionId.registerOutParameter(6, java.sql.Types.VARCHAR);
            procPromoteByInteractionId.registerOutParameter(7, java.sql.Types.VARCHAR);
            procPromoteByInteractionId.registerOutParameter(8, java.sql.Types.INTEGER);
            procPromoteByInteractionId.setString(9, parameterRowid);
            log.debug("Parameter Rowid = " + parameterRowid);
            procPromoteByInteractionId.execute();

            procPromoteByInteractionId.clearWarnings();

            String errorMessage = null;

            // Outputs are stored in fields before the return code is checked, so after a failure
            // the getters still expose the procedure's message and code.
            parameterTempTables = procPromoteByInteractionId.getString(6);
            log.debug("Out parameter value TempTables = " + parameterTempTables);
            parameterErrorMessage = procPromoteByInteractionId.getString(7);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterReturnCode = procPromoteByInteractionId.getInt(8);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            errorMessage = parameterErrorMessage;

            // Temp tables are registered for cleanup before the return-code check, so they are
            // recorded even when the call then throws.
            SearchResultManager.getInstance().addStateForTempTableCleanup(getConnectionData(), parameterTempTables);

            // A non-zero code raises DataAccessException carrying the code, the qualified
            // procedure name and a message. The message is the procedure's own, or a fixed
            // fallback when it returned null; zero means success.
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure PromoteByInteractionId.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage,
                        procPrefix + "promote_by_interaction_id", null, false);
            }
        } finally {
            // Closing in finally releases the statement on both paths. A close failure is only
            // logged, so it cannot replace an exception already thrown from the try block.
            try {
                procPromoteByInteractionId.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for PromoteByInteractionId during cleanup.", e);
            }
        }
    }

    public void setBaseObjectRowid(String parameterBaseObjectRowid) {
        this.parameterBaseObjectRowid = parameterBaseObjectRowid;
    }

    public void setPutColumnList(String parameterPutColumnList) {
        this.parameterPutColumnList = parameterPutColumnList;
    }

    public void setInteractionId(int parameterInteractionId) {
        this.parameterInteractionId = parameterInteractionId;
    }

    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }

    public void setFlagOnlyInd(int parameterFlagOnlyInd) {
        this.parameterFlagOnlyInd = parameterFlagOnlyInd;
    }

    public void setRowid(String parameterRowid) {
        this.parameterRowid = parameterRowid;
    }

    /**
     * Returns null, or the value from the last run whose out-parameters were read.
     */
    public String getTempTables() {
        return parameterTempTables;
    }

    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    public int getReturnCode() {
        return parameterReturnCode;
    }
}
