/*
 * Declares the inputs for registering the start of a batch, including job group links and a commit
 * indicator. It also declares the outputs read afterwards: a job control row id, a return code and
 * an error message.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterStartBatch extends DataAccessExecutionObject {

    public void setTableRowId(String parameterTableRowId);

    public void setAction(String parameterAction);

    public void setStartDate(String parameterStartDate);

    /**
     * Output getter, as are the next two; the remaining methods set inputs.
     */
    public String getJobControlRowId();

    public int getReturnCode();

    public String getErrorMessage();

    public void setJobGroupControlRowId(String parameterJobGroupControlRowId);

    public void setJobGroupItemRowId(String parameterJobGroupItemRowId);

    public void setRowidTableObject(String parameterRowidTableObject);

    public void setCommitIndicator(int parameterCommitIndicator);
}
