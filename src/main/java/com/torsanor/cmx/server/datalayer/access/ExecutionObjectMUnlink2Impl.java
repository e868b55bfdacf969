/*
 * Executes the unlink_request stored procedure with four inputs held in fields set by the setters.
 * performExecution receives a connection, qualifies the procedure with a schema chosen by the
 * database type and binds the inputs. It registers the message and code outputs, executes the call
 * and stores both outputs before checking the code. A non-zero code raises DataAccessException,
 * and a close failure in cleanup is only logged.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectMUnlink2Impl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMUnlink2 {

    private String parameterRowidTable = null;

    private String parameterRecordRowIdList = null;

    /**
     * A null id is sent as SQL NULL. Any other value is sent as a long.
     */
    private Long parameterInteractionId = null;

    private String parameterUsername = null;

    private String parameterErrorMessage = null;

    /**
     * Reads 0 until the first execution replaces it with out parameter 6.
     */
    private int parameterReturnCode = 0;

    private static Category log = Category.getInstance(ExecutionObjectMUnlink2.class);

    public ExecutionObjectMUnlink2Impl() {
        super();
        // Identifies this object as MUNLINK2.
        setType(ExecutionObjectType.MUNLINK2);
    }

    /**
     * @return false for Oracle, true otherwise
     */
    @Override
    protected boolean executeInTransaction() {
        // Returns false only for Oracle.
        return !(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE));
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {
        // The resulting names are "cmxmm.unlink_request" on Oracle, "<database
        // name>.unlink_request" on DB2 and "cmx.unlink_request" on all other types.
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxmm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";
        // Placeholders 1 to 4 take the inputs and 5 to 6 return the message and the code.
        CallableStatement procMUnlink2 = connection.prepareCall("{ call " + procPrefix + "unlink_request( ?, ?, ?, ?, ?, ? )}");
        try {
            procMUnlink2.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);
            procMUnlink2.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);
            if (parameterInteractionId == null) {
                procMUnlink2.setNull(3, java.sql.Types.INTEGER);
            } else {
                procMUnlink2.setLong(3, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procMUnlink2.setString(4, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // Registration must come before execute for the outputs to be readable.
            procMUnlink2.registerOutParameter(5, java.sql.Types.VARCHAR);
            procMUnlink2.registerOutParameter(6, java.sql.Types.INTEGER);
            procMUnlink2.execute();
            procMUnlink2.clearWarnings();
            String errorMessage = null;
            // Both outputs are stored before the check, so getErrorMessage and getReturnCode
            // reflect a failed call too.
            parameterErrorMessage = procMUnlink2.getString(5);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // A NULL code reads as 0 through getInt and so passes the check.
            parameterReturnCode = procMUnlink2.getInt(6);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            // For example, code 2 with a NULL message throws "Error executing procedure MUnlink2."
            // tagged with the qualified procedure name.
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure MUnlink2.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "unlink_request", null, false);
            }
        } finally {
            // The catch keeps a close failure from overriding an exception thrown in the try
            // block.
            try {
                procMUnlink2.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for MUnlink2 during cleanup.", e);
            }
        }
    }

    public void setRowidTable(String parameterRowidTable) {
        this.parameterRowidTable = parameterRowidTable;
    }

    public void setRecordRowIdList(String parameterRecordRowIdList) {
        this.parameterRecordRowIdList = parameterRecordRowIdList;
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
