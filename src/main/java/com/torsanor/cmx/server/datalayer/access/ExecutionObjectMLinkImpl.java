/*
 * Runs the mlink stored procedure once and reports its outcome. The setters store seven inputs,
 * and performExecution binds them in placeholder order, registers two outputs and executes the
 * call. It then keeps the error message and return code in fields for the getters. A non-zero
 * return code becomes a DataAccessException that carries the code, the message or a fallback text,
 * and the schema-qualified procedure name. The inputs have to be set before execution, and outputs
 * can only be read after it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * MLink execution for the server of CMX.
 */
public class ExecutionObjectMLinkImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMLink {

    private String parameterRowidTable = null;

    private String parameterRecordRowIdList = null;

    private String parameterGroupRowId = null;

    private String parameterMatchRule = null;

    /**
     * Defaults to 0 and is always bound as an int, so unlike the interaction id it is never sent
     * as NULL.
     */
    private int parameterAutoMergeInd = 0;

    /**
     * Null means the id is not set and is sent to the procedure as SQL NULL.
     */
    private Long parameterInteractionId = null;

    private String parameterUsername = null;

    private String parameterErrorMessage = null;

    /**
     * Stays 0 until an execution overwrites it from out parameter 9.
     */
    private int parameterReturnCode = 0;

    private static Category log = Category.getInstance(ExecutionObjectMLink.class);

    public ExecutionObjectMLinkImpl() {
        super();
        // Marks this instance as the MLINK kind of execution object.
        setType(ExecutionObjectType.MLINK);
    }

    /**
     * @return false for Oracle, true otherwise
     */
    @Override
    protected boolean executeInTransaction() {
        // True unless the connection is an Oracle database.
        return !(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE));
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {
        // The DB2 test comes second, so on DB2 the schema is the connection's database name. For
        // example, with database name D the call becomes "D.mlink".
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxmm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";
        // There are nine placeholders: seven inputs in the order of the setters, then the message
        // at 8 and the code at 9.
        CallableStatement procMLink = connection.prepareCall("{ call " + procPrefix + "mlink( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procMLink.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);
            procMLink.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);
            procMLink.setString(3, parameterGroupRowId);
            log.debug("Parameter GroupRowId = " + parameterGroupRowId);
            procMLink.setString(4, parameterMatchRule);
            log.debug("Parameter MatchRule = " + parameterMatchRule);
            // The int is bound directly, so an unset indicator arrives as 0.
            procMLink.setInt(5, parameterAutoMergeInd);
            log.debug("Parameter AutoMergeInd = " + parameterAutoMergeInd);
            // The id is bound as SQL NULL when unset and as a long otherwise.
            if (parameterInteractionId == null) {
                procMLink.setNull(6, java.sql.Types.INTEGER);
            } else {
                procMLink.setLong(6, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procMLink.setString(7, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // Both outputs are registered before execute, as JDBC requires for reading them
            // afterwards.
            procMLink.registerOutParameter(8, java.sql.Types.VARCHAR);
            procMLink.registerOutParameter(9, java.sql.Types.INTEGER);
            procMLink.execute();
            procMLink.clearWarnings();
            String errorMessage = null;
            // The message and code are saved before the check, so callers can still inspect them
            // after the exception.
            parameterErrorMessage = procMLink.getString(8);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // getInt yields 0 for an SQL NULL, which makes a NULL code look like success.
            parameterReturnCode = procMLink.getInt(9);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            // Only a non-zero code fails. A code of 3 with a message from the procedure throws
            // with that message, and with a NULL message it throws with the generic text.
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure MLink.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "mlink", null, false);
            }
        } finally {
            // A failed close is logged and swallowed so that it cannot mask the procedure's own
            // exception.
            try {
                procMLink.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for MLink during cleanup.", e);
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

    public void setMatchRule(String parameterMatchRule) {
        this.parameterMatchRule = parameterMatchRule;
    }

    public void setAutoMergeInd(int parameterAutoMergeInd) {
        this.parameterAutoMergeInd = parameterAutoMergeInd;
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
