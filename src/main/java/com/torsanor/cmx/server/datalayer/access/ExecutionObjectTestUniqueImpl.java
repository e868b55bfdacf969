/*
 * Runs the test_unique stored procedure with a table name and a column list, then reads back an
 * error message and a return code. Setters fill the inputs, and performExecution binds them, runs
 * the call and stores the outputs. The getters return those stored values afterwards. A nonzero
 * return code becomes a DataAccessException, and the statement is closed in a finally block
 * whatever the outcome.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectTestUniqueImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectTestUnique {

    private String parameterTableName = null;
    private String parameterColumnList = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;


    private static Category log = Category.getInstance(ExecutionObjectTestUnique.class);

    // No-arg constructor sets the correct execution object type.
    public ExecutionObjectTestUniqueImpl() {
       setType(ExecutionObjectType.TEST_UNIQUE);
    }

    protected boolean executeInTransaction() {
        // False for Oracle and true for every other database type.
        return !getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE );
    }


    // Executes the procedure with the current variables.
    protected void performExecution( Connection connection ) throws Exception {

        String procPrefix = "cmxut";

        // cmxut is the default schema prefix; on DB2 the connection's database name replaces it,
        // so a database named HUB calls HUB.test_unique.
        if( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) ){  procPrefix = getConnectionData().getDatabaseName(); }                    

        procPrefix += ".";

        // Prepared outside the try, so if prepareCall throws there is no statement to close and
        // the finally block is not reached.
        CallableStatement procTestUnique = connection.prepareCall( "{ call " + procPrefix + "test_unique( ?, ?, ?, ? )}" );

        // Attempt to execute this as a Callable Statement. Need to pick up output parameters and any error codes that might be
        // returned as a result.
        try {

            procTestUnique.setString( 1, parameterTableName );
            log.debug( "Parameter TableName = " + parameterTableName );
            procTestUnique.setString( 2, parameterColumnList );
            log.debug( "Parameter ColumnList = " + parameterColumnList );
            procTestUnique.registerOutParameter( 3, Types.VARCHAR );
            procTestUnique.registerOutParameter( 4, Types.INTEGER );

            procTestUnique.execute();

            procTestUnique.clearWarnings();

            String errorMessage = null;

            // Outputs are stored in fields before the error check, so the getters still show them
            // after a DataAccessException.
            parameterErrorMessage = procTestUnique.getString( 3 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            errorMessage = parameterErrorMessage;

            parameterReturnCode = procTestUnique.getInt( 4 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

            // Check for errors.
            if( parameterReturnCode != 0 ) {

                // Fallback message: return code 3 with a null message throws with "Error executing
                // procedure TestUnique.", while getErrorMessage still returns null.
                if( errorMessage == null ) {
                    errorMessage =  "Error executing procedure TestUnique.";
                }

                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix + "test_unique", null, false );
            }

        }
        finally {

            // Make sure we clean up the callable statement.
            try {
                procTestUnique.close();

            } catch( SQLException e ) {
                // A close failure is only logged, so it never replaces the exception or result
                // from the try block.
                log.warn( "Unable to close callable statement for TestUnique during cleanup.", e );                                
            }
        }
    }

    // Property setters called before execution.
    public void setTableName( String parameterTableName ) { this.parameterTableName = parameterTableName; }

    public void setColumnList( String parameterColumnList ) { this.parameterColumnList = parameterColumnList; }

    // Other property getters called after execution.
    public String getErrorMessage() { return parameterErrorMessage; }
    public int getReturnCode() { return parameterReturnCode; }
}
