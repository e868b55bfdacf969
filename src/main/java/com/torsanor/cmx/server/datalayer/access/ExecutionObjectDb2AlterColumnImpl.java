/*
 * Calls the alter_column stored procedure through JDBC with the values set on this object and
 * turns a non-zero return code into a DataAccessException. The setters fill the parameter fields
 * before execution. performExecution binds positions 1 to 3 and 6 to 8 as inputs, then reads
 * position 4 (error message) and position 5 (return code) back into fields that the getters expose
 * afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Implementation class for Db2AlterColumn execution objects.
 */
public class ExecutionObjectDb2AlterColumnImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectDb2AlterColumn
{
    private String parameterTableName = null;
    private String parameterColumnName = null;
    /**
     * Numeric parameters that are never set are sent as 0, and strings that are never set are sent
     * as null.
     */
    private int parameterColumnSize = 0;
    /**
     * Out values from the last call. They are stored before the return code is checked, so they
     * can be read even after the exception has been thrown.
     */
    private String parameterErrorMessage = null;
    private int parameterRC = 0;
    private int parameterIgnoreErrorIndicator = 0;
    private int parameterColumnNullableChange = 0;
    private String parameterDefaultValue = null;

    /**
     * Public constructor to set the type of this object.
     */
    public ExecutionObjectDb2AlterColumnImpl()
    {
        super();
        setType(ExecutionObjectType.DB2_ALTER_COLUMN);
    } // constructor

    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // Schema prefix for the procedure is "cmx" by default, or the database name when the
        // connection is DB2. For a DB2 database named SALES the call text becomes "{ call
        // SALES.alter_column( ?, ... )}".
        String procPrefix = "cmx";
        
        if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        	procPrefix = getConnectionData().getDatabaseName();
        
        procPrefix += ".";
                               
        // The eight placeholders follow the procedure's parameter order; positions 4 and 5 are
        // registered as outputs below instead of being set.
        CallableStatement procDb2AlterColumn =
            connection.prepareCall(
                "{ call " + procPrefix + "alter_column( ?, ?, ?, ?, ?, ?, ?, ? )}");

        try
        {
            procDb2AlterColumn.setString(1, parameterTableName);
            log.debug("Parameter TableName = " + parameterTableName);
            procDb2AlterColumn.setString(2, parameterColumnName);
            log.debug("Parameter ColumnName = " + parameterColumnName);
            procDb2AlterColumn.setInt(3, parameterColumnSize);
            log.debug("Parameter ColumnSize = " + parameterColumnSize);
            // Inputs skip positions 4 and 5, which hold the output slots.
            procDb2AlterColumn.setInt(6, parameterIgnoreErrorIndicator);
            log.debug("Parameter IgnoreErrorIndicator = " + parameterIgnoreErrorIndicator);
            procDb2AlterColumn.setInt(7, parameterColumnNullableChange);
            log.debug("Parameter ColumnNullableChange = " + parameterColumnNullableChange);
            procDb2AlterColumn.setString(8, parameterDefaultValue);
            log.debug("Parameter DefaultValue = " + parameterDefaultValue);

            // Outputs have to be registered before execute so that their values can be read
            // afterwards.
            procDb2AlterColumn.registerOutParameter(4, java.sql.Types.VARCHAR);
            procDb2AlterColumn.registerOutParameter(5, java.sql.Types.INTEGER);

            procDb2AlterColumn.execute();
            procDb2AlterColumn.clearWarnings();

            // Return any parameters.
            String errorMessage = null;
            parameterErrorMessage = procDb2AlterColumn.getString(4);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterRC = procDb2AlterColumn.getInt(5);
            log.debug("Out parameter value RC = " + parameterRC);
            errorMessage = parameterErrorMessage;

            // Any non-zero return code is treated as an error. The procedure's own message is
            // used, or a fixed text when it returns none, and the exception names the prefixed
            // procedure, e.g. "SALES.alter_column".
            if (parameterRC != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure Db2AlterColumn.";
                }

                throw new DataAccessException(parameterRC,
                    errorMessage,
                    procPrefix + "alter_column",
                    null, false);
            }
        }
        finally
        {
            // Closing is attempted whether the call succeeded or threw. A close failure is only
            // logged, so it cannot hide the original exception.
            try
            {
                procDb2AlterColumn.close();
            }
            catch(SQLException ex)
            {
                log.warn("Unable to close callable statement for Db2AlterColumn during cleanup.", ex);
            } // end catch
        } // end finally
    } // method performExecution(Connection)

    /**
     * @param parameterTableName The table name.
     */
    public void setTableName(String parameterTableName)
    {
        this.parameterTableName = parameterTableName;
    } // method setTableName(String)

    /**
     * @param parameterColumnName The column name.
     */
    public void setColumnName(String parameterColumnName)
    {
        this.parameterColumnName = parameterColumnName;
    } // method setColumnName(String)

    /**
     * @param parameterColumnSize The column size.
     */
    public void setColumnSize(int parameterColumnSize)
    {
        this.parameterColumnSize = parameterColumnSize;
    } // method setColumnSize(int)

    /**
     * @return The error message parameter.
     */
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    } // method getErrorMessage()

    /**
     * @return The rc parameter.
     */
    public int getRC()
    {
        return parameterRC;
    } // method getRC()

    /**
     * @param parameterIgnoreErrorIndicator The ignore error indicator.
     */
    public void setIgnoreErrorIndicator(int parameterIgnoreErrorIndicator)
    {
        this.parameterIgnoreErrorIndicator = parameterIgnoreErrorIndicator;
    } // method setIgnoreErrorIndicator(int)

    /**
     * @param parameterColumnNullableChange The column nullable change.
     */
    public void setColumnNullableChange(int parameterColumnNullableChange)
    {
        this.parameterColumnNullableChange = parameterColumnNullableChange;
    } // method setColumnNullableChange(int)

    /**
     * @param parameterDefaultValue The default value.
     */
    public void setDefaultValue(String parameterDefaultValue)
    {
        this.parameterDefaultValue = parameterDefaultValue;
    } // method setDefaultValue(String)

    /**
     * Class instance logger.
     */
    private static Category log =
        Category.getInstance(ExecutionObjectDb2AlterColumn.class);
} // class ExecutionObjectDb2AlterColumnImpl
