/*
 * Defines the inputs and outputs of the MUnlink execution object: five values set before running,
 * and the error message and return code read afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMUnlink extends DataAccessExecutionObject {

    public void setRowidTable(String parameterRowidTable);

    public void setRecordRowIdList(String parameterRecordRowIdList);

    public void setGroupRowId(String parameterGroupRowId);

    public void setInteractionId(Long parameterInteractionId);

    public void setUsername(String parameterUsername);

    public String getErrorMessage();

    public int getReturnCode();
}
