package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for performing JDBC execution of a DB2DropColumn Procedure.
 */
public interface ExecutionObjectDb2DropColumn extends DataAccessExecutionObject
{
    /**
     * Set the table name parameter.
     *
     * @param parameterTableName The table name.
     */
    public void setTableName(String parameterTableName);

    /**
     * Set the column name parameter.
     *
     * @param parameterColumnName The column name.
     */
    public void setColumnName(String parameterColumnName);

    /**
     * @return The error message parameter.
     */
    public String getErrorMessage();

    /**
     * @return The rc parameter.
     */
    public int getRC();

    /**
     * Set the ignore error indicator parameter.
     *
     * @param parameterIgnoreErrorIndicator The ignore error indicator.
     */
    public void setIgnoreErrorIndicator(int parameterIgnoreErrorIndicator);
}
