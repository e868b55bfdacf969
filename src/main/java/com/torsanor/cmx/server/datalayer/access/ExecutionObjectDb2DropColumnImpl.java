/*
 * Calls the drop_column stored procedure through JDBC with the table and column set on this object
 * and raises a DataAccessException when the procedure reports a non-zero return code. Positions 1,
 * 2 and 5 are inputs, while positions 3 (error message) and 4 (return code) are read back into
 * fields that the getters expose after execution.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Implementation class for Db2DropColumn execution objects.
 */
public class ExecutionObjectDb2DropColumnImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectDb2DropColumn
{
    private String parameterTableName = null;
    private String parameterColumnName = null;
    /**
     * Out values from the last call. They are stored before the return code is checked, so they
     * stay readable after the exception has been thrown.
     */
    private String parameterErrorMessage = null;
    private int parameterRC = 0;
    /**
     * Sent as 0 if never set.
     */
    private int parameterIgnoreErrorIndicator = 0;

    /**
     * Public constructor to set the type of this object.
     */
    public ExecutionObjectDb2DropColumnImpl()
    {
        super();
        setType(ExecutionObjectType.DB2_DROP_COLUMN);
    } // constructor

    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // Schema prefix is "cmx" by default, or the database name when the connection is DB2. A
        // DB2 database named SALES gives "{ call SALES.drop_column( ?, ?, ?, ?, ? )}".
        String procPrefix = "cmx";
        
        if(getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        	procPrefix = getConnectionData().getDatabaseName();
        
        procPrefix += ".";
        // The five placeholders follow the procedure's parameter order, with the outputs at
        // positions 3 and 4 between the inputs.
        CallableStatement procDb2DropColumn =
            connection.prepareCall(
                "{ call " + procPrefix + "drop_column( ?, ?, ?, ?, ? )}");

        try
        {
            procDb2DropColumn.setString(1, parameterTableName);
            log.debug("Parameter TableName = " + parameterTableName);
            procDb2DropColumn.setString(2, parameterColumnName);
            log.debug("Parameter ColumnName = " + parameterColumnName);
            procDb2DropColumn.setInt(5, parameterIgnoreErrorIndicator);
            log.debug("Parameter IgnoreErrorIndicator = " + parameterIgnoreErrorIndicator);

            // Both outputs are registered before execute so their values can be read after the
            // call.
            procDb2DropColumn.registerOutParameter(3, java.sql.Types.VARCHAR);
            procDb2DropColumn.registerOutParameter(4, java.sql.Types.INTEGER);

            procDb2DropColumn.execute();
            procDb2DropColumn.clearWarnings();

            // Return any parameters.
            String errorMessage = null;
            parameterErrorMessage = procDb2DropColumn.getString(3);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterRC = procDb2DropColumn.getInt(4);
            log.debug("Out parameter value RC = " + parameterRC);
            errorMessage = parameterErrorMessage;

            // Any non-zero return code is treated as an error. The procedure's message is used, or
            // a fixed text when it returns none, and the exception names the prefixed procedure.
            if (parameterRC != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure Db2DropColumn.";
                }

                throw new DataAccessException(parameterRC,
                    errorMessage,
                    procPrefix + "drop_column",
                    null, false);
            }
        }
        finally
        {
            // Closing runs on both success and failure. A close failure is only logged, so any
            // exception from the call still propagates.
            try
            {
                procDb2DropColumn.close();
            }
            catch(SQLException ex)
            {
                log.warn("Unable to close callable statement for Db2DropColumn during cleanup.", ex);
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
     * Class instance logger.
     */
    private static Category log =
        Category.getInstance(ExecutionObjectDb2DropColumn.class);
} // class ExecutionObjectDb2DropColumnImpl
