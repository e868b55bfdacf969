/*
 * Declares the input setters and output getters of the put execution object. Inputs are set before
 * the object runs; the key, codes, action type and source key are read afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectPut extends DataAccessExecutionObject {

    public void setSystemRowId(String parameterSystemRowId);

    public void setTableRowId(String parameterTableRowId);

    public void setStagingTableName(String parameterStagingTableName);

    public void setRecordRowId(String parameterRecordRowId);

    public void setKeyType(String parameterKeyType);

    public void setColumnRowIdList(String parameterColumnRowIdList);

    public void setColumnDataList(String parameterColumnDataList);

    /**
     * Bound as a JDBC timestamp; null is passed through unchanged by the implementation.
     */
    public void setSourceLUD(java.sql.Timestamp parameterSourceLUD);

    public void setUsername(String parameterUsername);

    public String getErrorMessage();

    public String getReturnKey();

    public int getReturnCode();

    public int getActionType();

    /**
     * Takes a Long so null is allowed; ExecutionObjectPutImpl binds a null value as SQL NULL.
     */
    public void setInteractionId(Long parameterInteractionId);

    public void setLockGroup(String parameterLockGroup);

    public String getSourceKey();
}
