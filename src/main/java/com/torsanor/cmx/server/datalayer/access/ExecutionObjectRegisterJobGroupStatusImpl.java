/*
 * Calls the register_job_group_status stored procedure. performExecution binds the row id, run
 * status, status message and commit indicator, registers two out-parameters and executes. It then
 * stores the integer return code and error message for the getters, and throws DataAccessException
 * when the code is non-zero. It follows the batch-status call, but there is no input return code,
 * so every position after the third shifts down by one.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Type set to REGISTER_JOB_GROUP_STATUS; fields persist across runs of the same instance.
 */
public class ExecutionObjectRegisterJobGroupStatusImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectRegisterJobGroupStatus {
    private String parameterJobGroupControlRowId = null;
    private String parameterRunStatus = null;
    private String parameterStatusMessage = null;
    private int parameterOutReturnCode = 0;
    private String parameterErrorMessage = null;
    private int parameterCommitIndicator = 0;
    private static Category log = Category.getInstance(ExecutionObjectRegisterJobGroupStatus.class);

    public ExecutionObjectRegisterJobGroupStatusImpl() {
        setType(ExecutionObjectType.REGISTER_JOB_GROUP_STATUS);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // Same prefix rule as the batch-status call: "cmx" by default, "cmxut" on Oracle, the
        // database name on DB2.
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxut";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Six placeholders: 1 to 3 and 6 are inputs, 4 and 5 are outputs.
        CallableStatement procRegisterJobGroupStatus = connection.prepareCall(
                "{ call " + procPrefix + "register_job_group_status( ?, ?, ?, ?, ?, ? )}");
        try {
            procRegisterJobGroupStatus.setString(1, parameterJobGroupControlRowId);
            log.debug("Parameter JobGroupControlRowId = " + parameterJobGroupControlRowId);
            procRegisterJobGroupStatus.setString(2, parameterRunStatus);
            log.debug("Parameter RunStatus = " + parameterRunStatus);
            procRegisterJobGroupStatus.setString(3, parameterStatusMessage);
            log.debug("Parameter StatusMessage = " + parameterStatusMessage);
            // The commit indicator goes to position 6, after the two outputs, matching the
            // placeholder layout.
            procRegisterJobGroupStatus.setInt(6, parameterCommitIndicator);
            log.debug("Parameter CommitIndicator = " + parameterCommitIndicator);

            // Must be registered before execute so positions 4 and 5 can be read afterwards.
            procRegisterJobGroupStatus.registerOutParameter(4, java.sql.Types.INTEGER);
            procRegisterJobGroupStatus.registerOutParameter(5, java.sql.Types.VARCHAR);

            procRegisterJobGroupStatus.execute();

            procRegisterJobGroupStatus.clearWarnings();

            String errorMessage = null;

            // Read into fields before the check, so getOutReturnCode and getErrorMessage report a
            // failing run too.
            parameterOutReturnCode = procRegisterJobGroupStatus.getInt(4);
            log.debug("Out parameter value OutReturnCode = " + parameterOutReturnCode);
            parameterErrorMessage = procRegisterJobGroupStatus.getString(5);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            errorMessage = parameterErrorMessage;

            // For example, out-code 1 with a null message throws with "Error executing procedure
            // RegisterJobGroupStatus." and the qualified procedure name.
            if (parameterOutReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure RegisterJobGroupStatus.";
                }
                throw new DataAccessException(parameterOutReturnCode, errorMessage,
                        procPrefix + "register_job_group_status", null, false);
            }
        } finally {
            // The close runs on every path; its failure is logged, not thrown.
            try {
                procRegisterJobGroupStatus.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for RegisterJobGroupStatus during cleanup.", e);
            }
        }
    }

    public void setJobGroupControlRowId(String parameterJobGroupControlRowId) {
        this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
    }

    public void setRunStatus(String parameterRunStatus) {
        this.parameterRunStatus = parameterRunStatus;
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
