/*
 * Drives one call to the munlink stored procedure. Five inputs, including a group row id, are
 * stored through the setters before execution. performExecution derives the schema prefix from the
 * database type, binds the inputs, registers the message and code outputs and runs the call. It
 * copies both outputs into fields and throws DataAccessException when the code is non-zero, with
 * the procedure's message or a fallback text. The statement is closed in all cases, and a close
 * error is only logged.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * MUnlink execution for the server of CMX.
 */
public class ExecutionObjectMUnlinkImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMUnlink {

    private String parameterRowidTable = null;

    private String parameterRecordRowIdList = null;

    private String parameterGroupRowId = null;

    /**
     * Null is bound as SQL NULL of type INTEGER, and otherwise the long value is bound.
     */
    private Long parameterInteractionId = null;

    private String parameterUsername = null;

    private String parameterErrorMessage = null;

    /**
     * Remains 0 until an execution reads out parameter 7.
     */
    private int parameterReturnCode = 0;

    private static Category log = Category.getInstance(ExecutionObjectMUnlink.class);

    public ExecutionObjectMUnlinkImpl() {
        super();
        // Records the MUNLINK type for this instance.
        setType(ExecutionObjectType.MUNLINK);
    }

    /**
     * @return false for Oracle, true otherwise
     */
    @Override
    protected boolean executeInTransaction() {
        // Every type except Oracle gets true.
        return !(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE));
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {
        // On Oracle the call becomes "cmxmm.munlink", on DB2 it is the database name plus
        // ".munlink", and elsewhere it is "cmx.munlink".
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxmm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";
        // There are seven placeholders: five inputs in setter order, then the message at 6 and the
        // code at 7.
        CallableStatement procMUnlink = connection.prepareCall("{ call " + procPrefix + "munlink( ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procMUnlink.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);
            procMUnlink.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);
            procMUnlink.setString(3, parameterGroupRowId);
            log.debug("Parameter GroupRowId = " + parameterGroupRowId);
            if (parameterInteractionId == null) {
                procMUnlink.setNull(4, java.sql.Types.INTEGER);
            } else {
                procMUnlink.setLong(4, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procMUnlink.setString(5, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // Out parameters are registered ahead of execute, as JDBC requires.
            procMUnlink.registerOutParameter(6, java.sql.Types.VARCHAR);
            procMUnlink.registerOutParameter(7, java.sql.Types.INTEGER);
            procMUnlink.execute();
            procMUnlink.clearWarnings();
            String errorMessage = null;
            // The outputs are saved before the code check, so they stay readable after the throw
            // below.
            parameterErrorMessage = procMUnlink.getString(6);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // Because getInt maps SQL NULL to 0, a NULL code is treated as success.
            parameterReturnCode = procMUnlink.getInt(7);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            // For example, code 4 with the message "x" throws with "x", while code 4 with a NULL
            // message throws with the generic text.
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure MUnlink.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "munlink", null, false);
            }
        } finally {
            // A close error is logged rather than thrown, so it cannot hide the
            // DataAccessException.
            try {
                procMUnlink.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for MUnlink during cleanup.", e);
            }
        }
    }

    public void setRowidTable(String parameterRowidTable) {
        this.parameterRowidTable = parameterRowidTable;
    }

    public void setRecordRowIdList(String parameterRecordRowIdList) {
        this.parameterRecordRowIdList = parameterRecordRowIdList;
    }

    public void setGroupRowId(String parameterGroupRowId) {
        this.parameterGroupRowId = parameterGroupRowId;
    }

    public void setInteractionId(Long parameterInteractionId) {
        this.parameterInteractionId = parameterInteractionId;
    }

    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }

    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    public int getReturnCode() {
        return parameterReturnCode;
    }
}
