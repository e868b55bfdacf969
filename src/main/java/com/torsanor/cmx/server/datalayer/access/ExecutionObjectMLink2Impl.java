/*
 * Wraps one call to the link_request stored procedure and returns its results. Callers fill the
 * five inputs through the setters; performExecution then receives a connection and picks a schema
 * prefix from the database type. It binds the inputs, registers three outputs and runs the call.
 * It copies the outputs into fields that the getters read, and throws DataAccessException when the
 * returned code is non-zero. The setters therefore have to run before execution, and the getters
 * are meaningful only after it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectMLink2Impl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMLink2 {

    private String parameterRowidTable = null;

    private String parameterRecordRowIdList = null;

    private String parameterGroupReason = null;

    /**
     * Kept as a nullable Long so that an unset id can be sent as SQL NULL rather than as zero.
     */
    private Long parameterInteractionId = null;

    private String parameterUsername = null;

    /**
     * Filled from out parameter 6 on each execution and stays null until then.
     */
    private String parameterGroupId = null;

    private String parameterErrorMessage = null;

    /**
     * Starts at 0, so reading it before any execution looks the same as a successful call.
     */
    private int parameterReturnCode = 0;

    private static Category log = Category.getInstance(ExecutionObjectMLink2.class);

    public ExecutionObjectMLink2Impl() {
        super();
        // Tags this object with MLINK2 so that code working with the generic
        // DataAccessExecutionObject can tell which call it holds.
        setType(ExecutionObjectType.MLINK2);
    }

    /**
     * @return false for Oracle, true otherwise
     */
    @Override
    protected boolean executeInTransaction() {
        // Returns true for every database type except Oracle.
        return !(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE));
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {
        // The prefix resolves as follows: Oracle gives "cmxmm.link_request", DB2 gives the
        // connection's database name plus ".link_request", and any other type gives
        // "cmx.link_request".
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxmm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";
        // Placeholders 1 to 5 are inputs and 6 to 8 are outputs, and their order must match the
        // procedure's signature.
        CallableStatement procMLink2 = connection.prepareCall("{ call " + procPrefix + "link_request( ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procMLink2.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);
            procMLink2.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);
            procMLink2.setString(3, parameterGroupReason);
            log.debug("Parameter GroupReason = " + parameterGroupReason);
            // A null id is bound as an SQL NULL of type INTEGER, and a set id is bound as a long.
            if (parameterInteractionId == null) {
                procMLink2.setNull(4, java.sql.Types.INTEGER);
            } else {
                procMLink2.setLong(4, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procMLink2.setString(5, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // JDBC requires the out parameters to be registered before execute.
            procMLink2.registerOutParameter(6, java.sql.Types.VARCHAR);
            procMLink2.registerOutParameter(7, java.sql.Types.VARCHAR);
            procMLink2.registerOutParameter(8, java.sql.Types.INTEGER);
            procMLink2.execute();
            procMLink2.clearWarnings();
            String errorMessage = null;
            // The outputs are stored in fields before the return-code check, so the getters still
            // show the procedure's values after the exception below is thrown.
            parameterGroupId = procMLink2.getString(6);
            log.debug("Out parameter value GroupId = " + parameterGroupId);
            parameterErrorMessage = procMLink2.getString(7);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // Under JDBC, getInt returns 0 for an SQL NULL, so a NULL return code is treated as
            // success.
            parameterReturnCode = procMLink2.getInt(8);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            // Any non-zero code fails the call. For example, a code of 5 with a NULL message
            // throws with the fallback text and the name "cmx.link_request".
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure MLink2.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "link_request", null, false);
            }
        } finally {
            // Close failures are only logged, so they never replace a DataAccessException already
            // propagating from the try block.
            try {
                procMLink2.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for MLink2 during cleanup.", e);
            }
        }
    }

    public void setRowidTable(String parameterRowidTable) {
        this.parameterRowidTable = parameterRowidTable;
    }

    public void setRecordRowIdList(String parameterRecordRowIdList) {
        this.parameterRecordRowIdList = parameterRecordRowIdList;
    }

    public void setGroupReason(String parameterGroupReason) {
        this.parameterGroupReason = parameterGroupReason;
    }

    public void setInteractionId(Long parameterInteractionId) {
        this.parameterInteractionId = parameterInteractionId;
    }

    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }

    /**
     * Holds whatever the last execution put in out parameter 6, including after that execution
     * threw.
     */
    public String getGroupId() {
        return parameterGroupId;
    }

    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    public int getReturnCode() {
        return parameterReturnCode;
    }
}
