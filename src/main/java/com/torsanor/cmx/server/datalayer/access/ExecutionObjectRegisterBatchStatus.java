/*
 * Declares the inputs for recording a batch run's status, including a commit indicator, and the
 * integer return code and message read back after execution.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterBatchStatus extends DataAccessExecutionObject {

    public void setJobControlRowId(String parameterJobControlRowId);

    public void setRunStatus(String parameterRunStatus);

    /**
     * This input return code is a String, separate from the integer output read by
     * getOutReturnCode.
     */
    public void setReturnCode(String parameterReturnCode);

    public void setStatusMessage(String parameterStatusMessage);

    public int getOutReturnCode();

    public String getErrorMessage();

    public void setCommitIndicator(int parameterCommitIndicator);
}
