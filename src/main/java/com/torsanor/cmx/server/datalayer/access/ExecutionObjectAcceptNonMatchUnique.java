/*
 * Declares setters for row ids, an assignment indicator and a job control row id, plus getters for
 * an accept count, error message and return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectAcceptNonMatchUnique extends DataAccessExecutionObject
{
    public void setRowIdTable(String rowIdTable);
    public void setRowIdUser(String rowIdUser);
    public void setAssignmentIndicator(int assignmentIndicator);
    public int getAcceptCount();
    public String getOutErrorMessage();
    public int getRc();
    public void setJobControlRowId(String jobControlRowId);
}
