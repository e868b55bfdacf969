/*
 * Defines the MUnlink2 execution contract: four inputs set before execution, then its error
 * message and return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMUnlink2 extends DataAccessExecutionObject {

    public void setRowidTable(String parameterRowidTable);

    public void setRecordRowIdList(String parameterRecordRowIdList);

    public void setInteractionId(Long parameterInteractionId);

    public void setUsername(String parameterUsername);

    public String getErrorMessage();

    public int getReturnCode();
}
