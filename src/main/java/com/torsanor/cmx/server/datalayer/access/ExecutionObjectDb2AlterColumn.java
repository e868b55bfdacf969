package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for performing JDBC execution of a DB2AlterColumn Procedure.
 */
public interface ExecutionObjectDb2AlterColumn extends DataAccessExecutionObject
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
     * Set the column size parameter.
     *
     * @param parameterColumnSize The column size.
     */
    public void setColumnSize(int parameterColumnSize);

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

    /**
     * Set the column nullable change parameter.
     *
     * @param parameterColumnNullableChange The column nullable change.
     */
    public void setColumnNullableChange(int parameterColumnNullableChange);

    /**
     * Set the default value parameter.
     *
     * @param parameterDefaultValue The default value.
     */
    public void setDefaultValue(String parameterDefaultValue);
}
