/*
 * Declares the inputs for recording a job group's run status and the integer return code and
 * message read back once the call has run.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterJobGroupStatus extends DataAccessExecutionObject {

    public void setJobGroupControlRowId(String parameterJobGroupControlRowId);

    public void setRunStatus(String parameterRunStatus);

    public void setStatusMessage(String parameterStatusMessage);

    public int getOutReturnCode();

    public String getErrorMessage();

    public void setCommitIndicator(int parameterCommitIndicator);
}
