package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Implementation class for data layer execution object for executing DMR stored
 * procedure CleansePut.
 */
public class ExecutionObjectCleansePutImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleansePut
{
    /**
     * Every input stays null, and is passed to the procedure as null, until its setter is called.
     */
    private String parameterSystemRowId = null;
    private String parameterStagingTableName = null;
    private String parameterKeyType = null;
    private String parameterColumnNameList = null;
    private String parameterColumnDataList = null;
    private String parameterUsername = null;
    private String parameterReturnKey = null;
    private String parameterErrorMessage = null;
    /**
     * Stays 0 until an execution has read out parameter 9.
     */
    private int parameterReturnCode = 0;

    private static Category log = Category.getInstance( ExecutionObjectCleansePut.class );

    /**
     * Constructor.
     */
    public ExecutionObjectCleansePutImpl()
    {
        setType( ExecutionObjectType.CLEANSE_PUT );
    }

    /**
     * Method to perform execution of data access object against database.
     * <P>
     * This method is called with an open connection which can therefore be
     * assumed to have not begun a transaction.  If a transaction is required
     * by this execution object, then one should be started explicitly using
     * the Connection object and finished explicitly.  Transaction completion
     * should be handled gracefully, such as using try/finally blocks.  If no
     * explicit transaction is started, then the execution object must be
     * careful not to perform any commands that force an implicit commit (such
     * as the  Connection.setAutoCommit() method).
     *
     * @param connection database connection being used for execution
     * @throws Exception if an error occurs during execution
     */
    @Override
    protected void performExecution( final Connection connection ) throws Exception
    {
        // Determine if need to prefix procedure name with database.
        String procPrefix = "cmxrt";
        // On DB2 the procedure is qualified by the connection's database name instead of the fixed
        // prefix. For a database named X the call becomes "X.cleanse_put", and the same name is
        // reported in the exception.
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // Nine placeholders. Positions 1-6 are inputs, 7 is the return key, 8 the error message
        // and 9 the return code. The indices below must match that order.
        CallableStatement procCleansePut = connection.prepareCall(
            "{ call " + procPrefix + "cleanse_put( " +
                "?, ?, ?, ?, ?, ?, ?, ?, ? )}" );
        try
        {
            procCleansePut.setString( 1, parameterSystemRowId );
            log.debug( "Parameter SystemRowId = " + parameterSystemRowId );
            procCleansePut.setString( 2, parameterStagingTableName );
            log.debug( "Parameter StagingTableName = " + parameterStagingTableName );
            procCleansePut.setString( 3, parameterKeyType );
            log.debug( "Parameter KeyType = " + parameterKeyType );
            procCleansePut.setString( 4, parameterColumnNameList );
            log.debug( "Parameter ColumnNameList = " + parameterColumnNameList );
            procCleansePut.setString( 5, parameterColumnDataList );
            log.debug( "Parameter ColumnDataList = " + parameterColumnDataList );
            procCleansePut.setString( 6, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );
            // All three outputs must be registered before execute, or they cannot be read
            // afterwards.
            procCleansePut.registerOutParameter( 7, Types.VARCHAR );
            procCleansePut.registerOutParameter( 8, Types.VARCHAR );
            procCleansePut.registerOutParameter( 9, Types.INTEGER );
            procCleansePut.execute();
            procCleansePut.clearWarnings();
            String errorMessage = null;
            // All out values are stored in fields before the return code is checked. getReturnKey,
            // getErrorMessage and getReturnCode therefore still report them after the exception
            // below is thrown.
            parameterReturnKey = procCleansePut.getString( 7 );
            log.debug( "Out parameter value ReturnKey = " + parameterReturnKey );
            parameterErrorMessage = procCleansePut.getString( 8 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            parameterReturnCode = procCleansePut.getInt( 9 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;
            // Only a non-zero return code fails the call. A message returned with code 0 does not
            // throw. A null message is replaced so the exception always carries text.
            if ( parameterReturnCode != 0 )
            {
                if (errorMessage == null )
                {
                    errorMessage = "Error executing procedure CleansePut.";
                }
                throw new DataAccessException(
                    parameterReturnCode, errorMessage, procPrefix + "cleanse_put", null, false
                );
            }
        }
        finally
        {
            // Closing in finally releases the statement on failure too. A close failure is only
            // logged, so it never replaces the exception from the call.
            try
            {
                procCleansePut.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Unable to close callable statement for CleansePut during cleanup.", e );
            }
        }
    }

    /**
     * Set system row id.
     *
     * @param parameterSystemRowId new value with which to update property.
     */
    public void setSystemRowId( final String parameterSystemRowId )
    {
        this.parameterSystemRowId = parameterSystemRowId;
    }

    /**
     * Set staging table name.
     *
     * @param parameterStagingTableName new value with which to update property.
     */
    public void setStagingTableName( final String parameterStagingTableName )
    {
        this.parameterStagingTableName = parameterStagingTableName;
    }

    /**
     * Set key type.
     *
     * @param parameterKeyType new value with which to update property.
     */
    public void setKeyType( final String parameterKeyType )
    {
        this.parameterKeyType = parameterKeyType;
    }

    /**
     * Set column name list.
     *
     * @param parameterColumnNameList new value with which to update property.
     */
    public void setColumnNameList( final String parameterColumnNameList )
    {
        this.parameterColumnNameList = parameterColumnNameList;
    }

    /**
     * Set column data list.
     *
     * @param parameterColumnDataList new value with which to update property.
     */
    public void setColumnDataList( final String parameterColumnDataList )
    {
        this.parameterColumnDataList = parameterColumnDataList;
    }

    /**
     * Set username.
     *
     * @param parameterUsername new value with which to update property.
     */
    public void setUsername( final String parameterUsername )
    {
        this.parameterUsername = parameterUsername;
    }

    /**
     * Get return key.
     *
     * @return the property value.
     */
    public String getReturnKey()
    {
        return parameterReturnKey;
    }

    /**
     * Get error message.
     *
     * @return the property value.
     */
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * Get return code.
     *
     * @return the property value.
     */
    public int getReturnCode()
    {
        return parameterReturnCode;
    }
}
