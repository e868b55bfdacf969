/*
 * Runs the put stored procedure with sixteen positional parameters. performExecution binds the
 * inputs gathered through the setters, registers five out-parameters and executes the call. It
 * then copies the error message, return key, return code, action type and source key into fields
 * for the getters. A non-zero return code becomes a DataAccessException, and the statement is
 * closed in every case; unlike the promote call, this class keeps the inherited transaction choice
 * and registers no temp tables.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * The constructor tags the object as PUT. One instance holds one set of inputs and the outputs of
 * its latest run.
 */
public class ExecutionObjectPutImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectPut {
    /**
     * Input fields, all null until set; nulls are passed straight to the setString and
     * setTimestamp calls.
     */
    private String parameterSystemRowId = null;
    private String parameterTableRowId = null;
    private String parameterStagingTableName = null;
    private String parameterRecordRowId = null;
    private String parameterKeyType = null;
    private String parameterColumnRowIdList = null;
    private String parameterColumnDataList = null;
    private java.sql.Timestamp parameterSourceLUD = null;
    private String parameterUsername = null;

    /**
     * Output fields keep their defaults of null and 0 until a run reaches the out-parameter reads.
     */
    private String parameterErrorMessage = null;
    private String parameterReturnKey = null;
    private int parameterReturnCode = 0;
    private int parameterActionType = 0;
    /**
     * Interaction id and lock group are inputs bound at positions 14 and 15, after the first four
     * outputs. The source key is the output at position 16.
     */
    private Long parameterInteractionId = null;
    private String parameterLockGroup = null;
    private String parameterSourceKey = null;

    /**
     * The logger uses the interface class as its name.
     */
    private static Category log = Category.getInstance(ExecutionObjectPut.class);

    public ExecutionObjectPutImpl() {
        setType(ExecutionObjectType.PUT);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // Only DB2 changes the prefix, to the connection's database name; every other type, Oracle
        // included, calls "cmx.put".
        String procPrefix = "cmx";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Placeholder layout: positions 1 to 9 are inputs, 10 to 13 outputs, 14 and 15 inputs and
        // 16 an output. A change to the procedure's signature means renumbering both the binds and
        // the reads.
        CallableStatement procPut = connection.prepareCall(
                "{ call " + procPrefix + "put( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {
            procPut.setString(1, parameterSystemRowId);
            log.debug("Parameter SystemRowId = " + parameterSystemRowId);
            procPut.setString(2, parameterTableRowId);
            log.debug("Parameter TableRowId = " + parameterTableRowId);
            procPut.setString(3, parameterStagingTableName);
            log.debug("Parameter StagingTableName = " + parameterStagingTableName);
            procPut.setString(4, parameterRecordRowId);
            log.debug("Parameter RecordRowId = " + parameterRecordRowId);
            procPut.setString(5, parameterKeyType);
            log.debug("Parameter KeyType = " + parameterKeyType);
            procPut.setString(6, parameterColumnRowIdList);
            log.debug("Parameter ColumnRowIdList = " + parameterColumnRowIdList);
            procPut.setString(7, parameterColumnDataList);
            log.debug("Parameter ColumnDataList = " + parameterColumnDataList);
            procPut.setTimestamp(8, parameterSourceLUD);
            log.debug("Parameter SourceLUD = " + parameterSourceLUD);
            procPut.setString(9, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            // A null interaction id is bound as SQL NULL of type INTEGER rather than unboxed,
            // since longValue on null would throw NullPointerException.
            if (parameterInteractionId == null) {
                procPut.setNull(14, java.sql.Types.INTEGER);
            } else {
                procPut.setLong(14, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);

            procPut.setString(15, parameterLockGroup);
            log.debug("Parameter LockGroup = " + parameterLockGroup);

            // All five out-parameters are registered before execute so their values can be read
            // after it.
            procPut.registerOutParameter(10, java.sql.Types.VARCHAR);
            procPut.registerOutParameter(11, java.sql.Types.VARCHAR);
            procPut.registerOutParameter(12, java.sql.Types.INTEGER);
            procPut.registerOutParameter(13, java.sql.Types.INTEGER);
            procPut.registerOutParameter(16, java.sql.Types.VARCHAR);

            procPut.execute();

            procPut.clearWarnings();

            String errorMessage = null;

            // Values are stored before the return-code check, so on failure getErrorMessage and
            // getReturnCode still report what the procedure returned.
            parameterErrorMessage = procPut.getString(10);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterReturnKey = procPut.getString(11);
            log.debug("Out parameter value ReturnKey = " + parameterReturnKey);
            parameterReturnCode = procPut.getInt(12);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            parameterActionType = procPut.getInt(13);
            log.debug("Out parameter value ActionType = " + parameterActionType);
            parameterSourceKey = procPut.getString(16);
            log.debug("Out parameter value SourceKey = " + parameterSourceKey);
            errorMessage = parameterErrorMessage;

            // For example, a return code of 3 with a null message on a non-DB2 connection throws
            // DataAccessException(3, "Error executing procedure Put.", "cmx.put", null, false).
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure Put.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "put", null, false);
            }
        } finally {
            // The close runs after success or exception. Its own SQLException is logged at warn
            // level and swallowed, so the original outcome is kept.
            try {
                procPut.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for Put during cleanup.", e);
            }
        }
    }

    public void setSystemRowId(String parameterSystemRowId) {
        this.parameterSystemRowId = parameterSystemRowId;
    }

    public void setTableRowId(String parameterTableRowId) {
        this.parameterTableRowId = parameterTableRowId;
    }

    public void setStagingTableName(String parameterStagingTableName) {
        this.parameterStagingTableName = parameterStagingTableName;
    }

    public void setRecordRowId(String parameterRecordRowId) {
        this.parameterRecordRowId = parameterRecordRowId;
    }

    public void setKeyType(String parameterKeyType) {
        this.parameterKeyType = parameterKeyType;
    }

    public void setColumnRowIdList(String parameterColumnRowIdList) {
        this.parameterColumnRowIdList = parameterColumnRowIdList;
    }

    public void setColumnDataList(String parameterColumnDataList) {
        this.parameterColumnDataList = parameterColumnDataList;
    }

    public void setSourceLUD(java.sql.Timestamp parameterSourceLUD) {
        this.parameterSourceLUD = parameterSourceLUD;
    }

    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }

    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    public String getReturnKey() {
        return parameterReturnKey;
    }

    public int getReturnCode() {
        return parameterReturnCode;
    }

    public int getActionType() {
        return parameterActionType;
    }

    /**
     * Null is accepted and replaces any earlier id; it is then bound as SQL NULL.
     */
    public void setInteractionId(Long parameterInteractionId) {
        this.parameterInteractionId = parameterInteractionId;
    }

    public void setLockGroup(String parameterLockGroup) {
        this.parameterLockGroup = parameterLockGroup;
    }

    public String getSourceKey() {
        return parameterSourceKey;
    }
}
