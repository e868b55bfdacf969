/*
 * Calls the register_batch_status stored procedure. It binds the four string inputs and the commit
 * indicator, registers two out-parameters and executes. The integer return code and error message
 * are then copied into fields. A non-zero out-code is raised as a DataAccessException; otherwise
 * the caller reads the results through the getters.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The constructor sets the type to REGISTER_BATCH_STATUS; this class does not override the
 * inherited transaction choice.
 */
public class ExecutionObjectRegisterBatchStatusImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectRegisterBatchStatus {
    private String parameterJobControlRowId = null;
    private String parameterRunStatus = null;
    /**
     * Input return code passed to the procedure as a string. It is distinct from
     * parameterOutReturnCode, which holds the procedure's result.
     */
    private String parameterReturnCode = null;
    private String parameterStatusMessage = null;
    private int parameterOutReturnCode = 0;
    private String parameterErrorMessage = null;
    private int parameterCommitIndicator = 0;

    private static Category log = Category.getInstance(ExecutionObjectRegisterBatchStatus.class);

    public ExecutionObjectRegisterBatchStatusImpl() {
        setType(ExecutionObjectType.REGISTER_BATCH_STATUS);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The prefix is "cmx" by default, "cmxut" on Oracle and the database name on DB2, so an
        // Oracle connection calls "cmxut.register_batch_status".
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxut";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Seven placeholders: inputs at 1 to 4 and 7, outputs at 5 and 6.
        CallableStatement procRegisterBatchStatus = connection.prepareCall(
                "{ call " + procPrefix + "register_batch_status( ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procRegisterBatchStatus.setString(1, parameterJobControlRowId);
            log.debug("Parameter JobControlRowId = " + parameterJobControlRowId);
            procRegisterBatchStatus.setString(2, parameterRunStatus);
            log.debug("Parameter RunStatus = " + parameterRunStatus);
            procRegisterBatchStatus.setString(3, parameterReturnCode);
            log.debug("Parameter ReturnCode = " + parameterReturnCode);
            procRegisterBatchStatus.setString(4, parameterStatusMessage);
            log.debug("Parameter StatusMessage = " + parameterStatusMessage);
            // The commit indicator goes to the last position. JDBC binds by index, so setting it
            // before the outputs are registered does not matter.
            procRegisterBatchStatus.setInt(7, parameterCommitIndicator);
            log.debug("Parameter CommitIndicator = " + parameterCommitIndicator);
            // Registration must precede execute for the reads of positions 5 and 6 to work.
            procRegisterBatchStatus.registerOutParameter(5, java.sql.Types.INTEGER);
            procRegisterBatchStatus.registerOutParameter(6, java.sql.Types.VARCHAR);

            procRegisterBatchStatus.execute();

            procRegisterBatchStatus.clearWarnings();

            String errorMessage = null;

            // Stored before the check, so a failing call still leaves the code and message
            // readable.
            parameterOutReturnCode = procRegisterBatchStatus.getInt(5);
            log.debug("Out parameter value OutReturnCode = " + parameterOutReturnCode);
            parameterErrorMessage = procRegisterBatchStatus.getString(6);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            errorMessage = parameterErrorMessage;

            // Only the out-code decides failure; a non-zero value with no message uses the fixed
            // fallback text.
            if (parameterOutReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure RegisterBatchStatus.";
                }
                throw new DataAccessException(parameterOutReturnCode, errorMessage,
                        procPrefix + "register_batch_status", null, false);
            }
        } finally {
            // Close failures are logged and swallowed so they do not hide the procedure's own
            // exception.
            try {
                procRegisterBatchStatus.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for RegisterBatchStatus during cleanup.", e);
            }
        }
    }

    public void setJobControlRowId(String parameterJobControlRowId) {
        this.parameterJobControlRowId = parameterJobControlRowId;
    }

    public void setRunStatus(String parameterRunStatus) {
        this.parameterRunStatus = parameterRunStatus;
    }

    public void setReturnCode(String parameterReturnCode) {
        this.parameterReturnCode = parameterReturnCode;
    }

    public void setStatusMessage(String parameterStatusMessage) {
        this.parameterStatusMessage = parameterStatusMessage;
    }

    public int getOutReturnCode() {
        return parameterOutReturnCode;
    }

    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    public void setCommitIndicator(int parameterCommitIndicator) {
        this.parameterCommitIndicator = parameterCommitIndicator;
    }
}
