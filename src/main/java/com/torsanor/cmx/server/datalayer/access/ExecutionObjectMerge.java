/*
 * Defines the merge execution object. Callers set the record row ids, match rule, auto-merge and
 * called-manually indicators, promote string, job control row id, interaction id, username and
 * temp tables. They then read back a merge-is-unique indicator, the error message, the return code
 * and the temp tables.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMerge extends DataAccessExecutionObject {

    public void setBasedObjectRowId(String parameterBasedObjectRowId);

    public void setSourceRecordRowId(String parameterSourceRecordRowId);

    public void setTargetRecordRowId(String parameterTargetRecordRowId);

    public void setMatchRule(String parameterMatchRule);

    public void setAutoMergeIndicator(int parameterAutoMergeIndicator);

    public void setPromoteString(String parameterPromoteString);

    public void setJobControlRowId(String parameterJobControlRowId);

    public void setInteractionId(Long parameterInteractionId);

    public void setUsername(String parameterUsername);

    public int getMergeIsUniqueIndicator();

    public String getErrorMessage();

    public int getReturnCode();

    public void setCalledManuallyInd(int intCalledManuallyInd);

    /**
     * The interface declares both a setter and a getter for the temp tables, so this value can be
     * read back as well as supplied.
     */
    public void setTempTables(String strTempTables);

    public String getTempTables();

}
