package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Implementation class for data layer execution object for executing DMR stored
 * procedure CleanseOnSqlServer.
 */
public class ExecutionObjectCleanseOnSqlServerImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleanseOnSqlServer
{
    /**
     * Every input stays null, and is passed to the procedure as null, until its setter is called.
     */
    private String parameterDatabaseServer = null;
    private String parameterDatabaseName = null;
    private String parameterUserName = null;
    private String parameterPassword = null;
    private String parameterStagingTableRowId = null;
    private String parameterTableObjectRowId = null;
    private String parameterInRunSynch = null;
    private String parameterErrorMessage = null;

    private static Category log = Category.getInstance( ExecutionObjectCleanseOnSqlServer.class );

    /**
     * Constructor.
     */
    public ExecutionObjectCleanseOnSqlServerImpl()
    {
        setType( ExecutionObjectType.CLEANSE_ON_SQL_SERVER );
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
        String procPrefix = "cmx";
        // On DB2 the procedure is qualified by the connection's database name instead of the fixed
        // prefix. For a database named X the call becomes "X.start_cleanse".
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // Eight placeholders. Positions 1-7 are inputs and position 8 is the error message output.
        // The indices below must match the procedure's parameter order.
        CallableStatement procCleanseOnSqlServer = connection.prepareCall(
            "{ call " +
            procPrefix + "start_cleanse( " +
            "?, ?, ?, ?, ?, ?, ?, ? )}" );
        try
        {
            procCleanseOnSqlServer.setString( 1, parameterDatabaseServer );
            log.debug( "Parameter DatabaseServer = " + parameterDatabaseServer );
            procCleanseOnSqlServer.setString( 2, parameterDatabaseName );
            log.debug( "Parameter DatabaseName = " + parameterDatabaseName );
            procCleanseOnSqlServer.setString( 3, parameterUserName );
            log.debug( "Parameter UserName = " + parameterUserName );
            procCleanseOnSqlServer.setString( 4, parameterPassword );
            // The password is bound at position 4, but its value is never written to the log.
            log.debug( "Parameter Password = ********" );
            procCleanseOnSqlServer.setString( 5, parameterStagingTableRowId );
            log.debug( "Parameter StagingTableRowId = " + parameterStagingTableRowId );
            procCleanseOnSqlServer.setString( 6, parameterTableObjectRowId );
            log.debug( "Parameter TableObjectRowId = " + parameterTableObjectRowId );
            procCleanseOnSqlServer.setString( 7, parameterInRunSynch );
            log.debug( "Parameter InRunSynch = " + parameterInRunSynch );
            // The output must be registered before execute, or getString(8) cannot read it.
            procCleanseOnSqlServer.registerOutParameter( 8, Types.VARCHAR );
            procCleanseOnSqlServer.execute();
            procCleanseOnSqlServer.clearWarnings();
            String errorMessage = null;
            // The returned message is only stored and logged, and this method does not throw on
            // it. Callers see it through getErrorMessage.
            parameterErrorMessage = procCleanseOnSqlServer.getString( 8 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            errorMessage = parameterErrorMessage;
        }
        finally
        {
            // Closing in finally releases the statement on failure too. A close failure is only
            // logged, so it never replaces an exception from the call.
            try
            {
                procCleanseOnSqlServer.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Unable to close callable statement for CleanseOnSqlServer during cleanup.", e );
            }
        }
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
}
