package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Implementation class for data layer execution object for executing DMR stored
 * procedure CleanseOnOracle.
 */
public class ExecutionObjectCleanseOnOracleImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleanseOnOracle
{
    /**
     * Defaults to "Oracle" and is bound as parameter 1 unless setDatabaseTypeString replaces it.
     * Every other input stays null, and is sent to the procedure as null, until its setter is
     * called.
     */
    private String parameterDatabaseTypeString = "Oracle";
    private String parameterDatabaseServer = null;
    private String parameterDatabaseName = null;
    private String parameterPort = null;
    private String parameterTnsName = null;
    private String parameterUserName = null;
    private String parameterPassword = null;
    private String parameterStagingTableRowId = null;
    private String parameterTableObjectRowId = null;
    private String parameterInRunSynch = null;
    private String parameterErrorMessage = null;
    /**
     * Stays 0 until an execution has read out parameter 12. After that it keeps the last value
     * returned, even for a failed call.
     */
    private int parameterReturnCode = 0;
    private String parameterJobGroupControlRowId = null;
    private String parameterJobGroupItemRowId = null;

    private static Category log = Category.getInstance( ExecutionObjectCleanseOnOracle.class );

    /**
     * Constructor.
     */
    public ExecutionObjectCleanseOnOracleImpl()
    {
        setType( ExecutionObjectType.CLEANSE_ON_ORACLE );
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
        String procPrefix = "cmxcl";
        // On DB2 the procedure is qualified by the connection's database name instead of the fixed
        // prefix. For a database named X the call becomes "X.start_cleanse", and the same
        // qualified name is reported in the exception.
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // Fourteen placeholders. Positions 1-10 and 13-14 are inputs, and 11 and 12 are outputs.
        // Every index below must stay in step with the procedure's parameter order.
        CallableStatement procCleanseOnOracle = connection.prepareCall(
            "{ call " + procPrefix + "start_cleanse( " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );
        try
        {
            procCleanseOnOracle.setString( 1, parameterDatabaseTypeString );
            log.debug( "Parameter DatabaseTypeString = " + parameterDatabaseTypeString );
            procCleanseOnOracle.setString( 2, parameterDatabaseServer );
            log.debug( "Parameter DatabaseServer = " + parameterDatabaseServer );
            procCleanseOnOracle.setString( 3, parameterDatabaseName );
            log.debug( "Parameter DatabaseName = " + parameterDatabaseName );
            procCleanseOnOracle.setString( 4, parameterPort );
            log.debug( "Parameter Port = " + parameterPort );
            procCleanseOnOracle.setString( 5, parameterTnsName );
            log.debug( "Parameter TnsName = " + parameterTnsName );
            procCleanseOnOracle.setString( 6, parameterUserName );
            log.debug( "Parameter UserName = " + parameterUserName );
            procCleanseOnOracle.setString( 7, parameterPassword );
            // The password is bound at position 7, but its value is never written to the log.
            log.debug( "Parameter Password = ********" );
            procCleanseOnOracle.setString( 8, parameterStagingTableRowId );
            log.debug( "Parameter StagingTableRowId = " + parameterStagingTableRowId );
            procCleanseOnOracle.setString( 9, parameterTableObjectRowId );
            log.debug( "Parameter TableObjectRowId = " + parameterTableObjectRowId );
            procCleanseOnOracle.setString( 10, parameterInRunSynch );
            log.debug( "Parameter InRunSynch = " + parameterInRunSynch );
            // The job group ids take the last two positions, after the two outputs, so they are
            // bound by index out of sequence.
            procCleanseOnOracle.setString( 13, parameterJobGroupControlRowId );
            log.debug( "Parameter JobGroupControlRowId = " + parameterJobGroupControlRowId );
            procCleanseOnOracle.setString( 14, parameterJobGroupItemRowId );
            log.debug( "Parameter JobGroupItemRowId = " + parameterJobGroupItemRowId );
            // Out parameters must be registered before execute, or their values cannot be read
            // afterwards.
            procCleanseOnOracle.registerOutParameter( 11, Types.VARCHAR );
            procCleanseOnOracle.registerOutParameter( 12, Types.INTEGER );
            procCleanseOnOracle.execute();
            procCleanseOnOracle.clearWarnings();
            String errorMessage = null;
            // The out values are stored in fields before the return code is checked.
            // getErrorMessage and getReturnCode therefore still report them after the exception
            // below is thrown.
            parameterErrorMessage = procCleanseOnOracle.getString( 11 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            parameterReturnCode = procCleanseOnOracle.getInt( 12 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;
            // Only a non-zero return code fails the call. A message returned with code 0 is kept
            // but does not throw. A null message is replaced so the exception always carries text.
            if ( parameterReturnCode != 0 )
            {
                if (errorMessage == null )
                {
                    errorMessage = "Error executing procedure CleanseOnOracle.";
                }
                throw new DataAccessException(
                    parameterReturnCode, errorMessage, procPrefix + "start_cleanse", null, false
                );
            }
        }
        finally
        {
            // Closing in finally releases the statement on failure too. A close failure is only
            // logged, so it never replaces the exception from the call.
            try
            {
                procCleanseOnOracle.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Unable to close callable statement for CleanseOnOracle during cleanup.", e );
            }
        }
    }

    /**
     * Set database type string.
     *
     * @param parameterDatabaseTypeString new value with which to update property.
     */
    public void setDatabaseTypeString( final String parameterDatabaseTypeString )
    {
        this.parameterDatabaseTypeString = parameterDatabaseTypeString;
    }

    /**
     * Set database server.
     *
     * @param parameterDatabaseServer new value with which to update property.
     */
    public void setDatabaseServer( final String parameterDatabaseServer )
    {
        this.parameterDatabaseServer = parameterDatabaseServer;
    }

    /**
     * Set database name.
     *
     * @param parameterDatabaseName new value with which to update property.
     */
    public void setDatabaseName( final String parameterDatabaseName )
    {
        this.parameterDatabaseName = parameterDatabaseName;
    }

    /**
     * Set port.
     *
     * @param parameterPort new value with which to update property.
     */
    public void setPort( final String parameterPort )
    {
        this.parameterPort = parameterPort;
    }

    /**
     * Set TNS name.
     *
     * @param parameterTnsName new value with which to update property.
     */
    public void setTnsName( final String parameterTnsName )
    {
        this.parameterTnsName = parameterTnsName;
    }

    /**
     * Set user name.
     *
     * @param parameterUserName new value with which to update property.
     */
    public void setUserName( final String parameterUserName )
    {
        this.parameterUserName = parameterUserName;
    }

    /**
     * Set password.
     *
     * @param parameterPassword new value with which to update property.
     */
    public void setPassword( final String parameterPassword )
    {
        this.parameterPassword = parameterPassword;
    }

    /**
     * Set staging table row id.
     *
     * @param parameterStagingTableRowId new value with which to update property.
     */
    public void setStagingTableRowId( final String parameterStagingTableRowId )
    {
        this.parameterStagingTableRowId = parameterStagingTableRowId;
    }

    /**
     * Set table object row id.
     *
     * @param parameterTableObjectRowId new value with which to update property.
     */
    public void setTableObjectRowId( final String parameterTableObjectRowId )
    {
        this.parameterTableObjectRowId = parameterTableObjectRowId;
    }

    /**
     * Set is in run synch.
     *
     * @param parameterInRunSynch new value with which to update property.
     */
    public void setInRunSynch( final String parameterInRunSynch )
    {
        this.parameterInRunSynch = parameterInRunSynch;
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

    /**
     * Set JobGroupControlRowId.
     *
     * @param parameterJobGroupControlRowId new value with which to update property.
     */
    public void setJobGroupControlRowId( final String parameterJobGroupControlRowId )
    {
        this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
    }

    /**
     * Set JobGroupItemRowId.
     *
     * @param parameterJobGroupItemRowId new value with which to update property.
     */
    public void setJobGroupItemRowId( final String parameterJobGroupItemRowId )
    {
        this.parameterJobGroupItemRowId = parameterJobGroupItemRowId;
    }
}
