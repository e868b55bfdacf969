package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for performing JDBC execution of a DisableConstraints Procedure.
 */
public interface ExecutionObjectDisableConstraints extends DataAccessExecutionObject
{
    /**
     * Set the table name parameter.
     *
     * @param parameterTableName The table name.
     */
    public void setTableName(String parameterTableName);

    /**
     * Set the key type parameter.
     *
     * @param parameterKeyType The key type.
     */
    public void setKeyType(String parameterKeyType);

    /**
     * Set the abort on fail indicator parameter.
     *
     * @param parameterAbortOnFailInd The abort on fail indicator.
     */
    public void setAbortOnFailInd(int parameterAbortOnFailInd);

    /**
     * @return The disable count parameter.
     */
    public int getDisableCount();

    /**
     * @return The failed count parameter.
     */
    public int getFailedCount();

    /**
     * @return The error message parameter.
     */
    public String getErrorMessage();

    /**
     * @return The rc parameter.
     */
    public int getRC();

    /**
     * Set the set fk indicator parameter.
     *
     * @param parameterSetFKInd The set fk indicator.
     */
    public void setSetFKInd(int parameterSetFKInd);
}
