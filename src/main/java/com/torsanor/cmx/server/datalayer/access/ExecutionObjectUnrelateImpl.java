/*
 * Runs the unrelate stored procedure with five string inputs, then reads back an error message and
 * a return code. The setters fill the inputs before execution, and performExecution binds them in
 * order, runs the call and stores the outputs. The getters return those stored values afterwards.
 * A nonzero return code becomes a DataAccessException, and the statement is closed in a finally
 * block whatever the outcome. Unlike the unmerge and test-unique objects, this class does not
 * override executeInTransaction.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectUnrelateImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectUnrelate {

    private String parameterTableName = null;
    private String parameterUnrelateType = null;
    private String parameterRelRowId = null;
    private String parameterRowIdObjectList = null;
    private String parameterUsername = null;
    private String parameterErrorMessage = null;
    /**
     * Last-run outputs are assigned before the error check, so getErrorMessage and getReturnCode
     * reflect a failed call too; 0 is both the initial value and the success code.
     */
    private int parameterReturnCode = 0;


    private static Category log = Category.getInstance(ExecutionObjectUnrelate.class);

    // No-arg constructor sets the correct execution object type.
    public ExecutionObjectUnrelateImpl() {
        setType(ExecutionObjectType.UNRELATE);
    }

    // Executes the procedure with the current variables.
    protected void performExecution( Connection connection ) throws Exception {

        String procPrefix = "cmxrt";

        // cmxrt is the default schema prefix; on DB2 the connection's database name replaces it,
        // so a database named HUB runs HUB.unrelate.
        if( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) ){  procPrefix = getConnectionData().getDatabaseName(); }                    

        procPrefix += ".";

        // Seven placeholders: 1 to 5 are inputs, 6 and 7 are outputs. The statement is built
        // outside the try, so a failing prepareCall skips the finally block.
        CallableStatement procUnrelate = connection.prepareCall( "{ call " + procPrefix + "unrelate( ?, ?, ?, ?, ?, ?, ? )}" );

        // Attempt to execute this as a Callable Statement. Need to pick up output parameters and any error codes that might be
        // returned as a result.
        try {

            procUnrelate.setString( 1, parameterTableName );
            log.debug( "Parameter TableName = " + parameterTableName );
            procUnrelate.setString( 2, parameterUnrelateType );
            log.debug( "Parameter UnrelateType = " + parameterUnrelateType );
            procUnrelate.setString( 3, parameterRelRowId );
            log.debug( "Parameter RelRowId = " + parameterRelRowId );
            procUnrelate.setString( 4, parameterRowIdObjectList );
            log.debug( "Parameter RowIdObjectList = " + parameterRowIdObjectList );
            procUnrelate.setString( 5, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );

            // Outputs must be registered before execute for getString and getInt to read them
            // afterwards.
            procUnrelate.registerOutParameter( 6, Types.VARCHAR );
            procUnrelate.registerOutParameter( 7, Types.INTEGER );

            procUnrelate.execute();

            procUnrelate.clearWarnings();

            String errorMessage = null;

            parameterErrorMessage = procUnrelate.getString( 6 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            errorMessage = parameterErrorMessage;

            parameterReturnCode = procUnrelate.getInt( 7 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

            // Check for errors.
            if( parameterReturnCode != 0 ) {

                // A nonzero code with no message gets a generic one: code 1 with a null message
                // throws with "Error executing procedure Unrelate.", while the stored
                // parameterErrorMessage stays null.
                if( errorMessage == null ) {
                    errorMessage =  "Error executing procedure Unrelate.";
                }

                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix + "unrelate", null, false );
            }

        }
        finally {

            // Make sure we clean up the callable statement.
            try {
                procUnrelate.close();
            } catch( SQLException e ) {
                // A close failure is only logged, so any DataAccessException from the try block
                // still reaches the caller.
                log.warn( "Unable to close callable statement for Unrelate during cleanup.", e );                                
            }
        }
    }

    // Property setters called before execution.
    public void setTableName( String parameterTableName ) { this.parameterTableName = parameterTableName; }

    public void setUnrelateType( String parameterUnrelateType ) { this.parameterUnrelateType = parameterUnrelateType; }

    public void setRelRowId( String parameterRelRowId ) { this.parameterRelRowId = parameterRelRowId; }

    public void setRowIdObjectList( String parameterRowIdObjectList ) { this.parameterRowIdObjectList = parameterRowIdObjectList; }

    public void setUsername( String parameterUsername ) { this.parameterUsername = parameterUsername; }

    // Other property getters called after execution.
    public String getErrorMessage() { return parameterErrorMessage; }
    public int getReturnCode() { return parameterReturnCode; }
}
