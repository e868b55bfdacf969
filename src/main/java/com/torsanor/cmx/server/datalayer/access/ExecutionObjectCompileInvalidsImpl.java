package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

/**
 * Implementation class for data layer execution object for executing DMR stored
 * procedure CompileInvalids.
 */
public class ExecutionObjectCompileInvalidsImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCompileInvalids
{
    /**
     * Defaults to 1 and is bound as the procedure's only argument unless setRaiseExceptions is
     * called first.
     */
    private int parameterRaiseExceptions = 1;

    private static Category log = Category.getInstance( ExecutionObjectCompileInvalids.class );

    /**
     * Constructor.
     */
    public ExecutionObjectCompileInvalidsImpl()
    {
        setType( ExecutionObjectType.COMPILE_INVALIDS );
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
        String procPrefix = "cmxdb";
        // On DB2 the procedure is qualified by the connection's database name instead of the fixed
        // prefix. For a database named X the call becomes "X.compile_invalids".
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // One input and no outputs. A failure here can only surface as an SQLException from
        // execute.
        CallableStatement procCompileInvalids = connection.prepareCall(
            "{ call " + procPrefix + "compile_invalids( " +
                "? )}" );
        try
        {
            procCompileInvalids.setInt( 1, parameterRaiseExceptions );
            log.debug( "Parameter RaiseExceptions = " + parameterRaiseExceptions );
            procCompileInvalids.execute();
            procCompileInvalids.clearWarnings();
            String errorMessage = null;
        }
        finally
        {
            // Closing in finally releases the statement on failure too. A close failure is only
            // logged, so it never replaces an exception from execute.
            try
            {
                procCompileInvalids.close();
            }
            catch ( SQLException e )
            {
                log.warn( "Unable to close callable statement for CompileInvalids during cleanup.", e );
            }
        }
    }

    /**
     * Set raise exceptions.
     *
     * @param parameterRaiseExceptions new value with which to update property.
     */
    public void setRaiseExceptions( final int parameterRaiseExceptions )
    {
        this.parameterRaiseExceptions = parameterRaiseExceptions;
    }
}
