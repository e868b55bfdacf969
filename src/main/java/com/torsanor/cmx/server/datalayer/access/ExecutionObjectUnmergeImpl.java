/*
 * Runs the unmerge stored procedure with seven inputs and a fixed trailing argument of 0. It reads
 * back the unmerged row id, a list of temporary tables, an error message and a return code.
 * Setters fill the input fields, performExecution binds and runs the call, and the getters return
 * what the last run stored. A nonzero return code becomes a DataAccessException. Whether the call
 * succeeds or throws, the finally block passes any reported temporary tables to the OrsAccessEjb
 * for dropping, then closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.masterejb.OrsAccessEjb;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectUnmergeImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectUnmerge {

    private String parameterTableRowId = null;
    private String parameterSystemRowId = null;
    private String parameterSourceObjectPkey = null;
    private int parameterTreeUnmergeIndicator = 0;
    private String parameterJobControlRowId = null;
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    /**
     * Outputs of the last run are assigned before the return code is checked, so they stay
     * readable after a DataAccessException; before any run they are null and 0.
     */
    private String parameterRowIdUnmerged = null;
    private String parameterTempTableList = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;
    /**
     * When null, temporary tables reported by the procedure are not registered for removal and
     * only a debug line is logged.
     */
    private OrsAccessEjb orsAccessEjb = null;


    private static Category log = Category.getInstance(ExecutionObjectUnmerge.class);

    // No-arg constructor sets the correct execution object type.
    public ExecutionObjectUnmergeImpl() {
        setType(ExecutionObjectType.UNMERGE);
    }

    // Overridden method to indicate this executable is only executed outside a transaction for Oracle.
    protected boolean executeInTransaction() {
        return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    // Executes the procedure with the current variables.
    protected void performExecution( Connection connection ) throws Exception {

        String procPrefix = "cmx";

        // Prefix rule: cmxmm on Oracle, the connection's database name on DB2, and cmx otherwise.
        // For example, SQL Server calls cmx.unmerge and a DB2 database named HUB calls
        // HUB.unmerge.
        if( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) ){ procPrefix = "cmxmm";}
        if( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) ){  procPrefix = getConnectionData().getDatabaseName(); }                    


        procPrefix += ".";

        // Twelve placeholders: 1 to 7 and 12 are inputs, 8 to 11 are outputs. The statement is
        // prepared outside the try, so a failing prepareCall leaves nothing to close or clean up.
        CallableStatement procUnmerge = connection.prepareCall(
                "{ call " + procPrefix + "unmerge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

        // Attempt to execute this as a Callable Statement. Need to pick up output parameters and any error codes that might be
        // returned as a result.
        try {

            procUnmerge.setString( 1, parameterTableRowId );
            log.debug( "Parameter TableRowId = " + parameterTableRowId );
            procUnmerge.setString( 2, parameterSystemRowId );
            log.debug( "Parameter SystemRowId = " + parameterSystemRowId );
            procUnmerge.setString( 3, parameterSourceObjectPkey );
            log.debug( "Parameter SourceObjectPkey = " + parameterSourceObjectPkey );
            procUnmerge.setInt( 4, parameterTreeUnmergeIndicator );
            log.debug( "Parameter TreeUnmergeIndicator = " + parameterTreeUnmergeIndicator );
            procUnmerge.setString( 5, parameterJobControlRowId );
            log.debug( "Parameter JobControlRowId = " + parameterJobControlRowId );
            // A null interaction id is sent as SQL NULL, because passing a null Long to setLong
            // would throw a NullPointerException on unboxing.
            if( parameterInteractionId == null ) procUnmerge.setNull( 6, Types.INTEGER );
            else procUnmerge.setLong( 6, parameterInteractionId );
            log.debug( "Parameter InteractionId = " + parameterInteractionId );
            procUnmerge.setString( 7, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );

            procUnmerge.registerOutParameter( 8, Types.VARCHAR );
            procUnmerge.registerOutParameter( 9, Types.VARCHAR );
            procUnmerge.registerOutParameter( 10, Types.VARCHAR );
            procUnmerge.registerOutParameter( 11, Types.INTEGER );

            // The twelfth argument is an input fixed at 0 and not taken from any field, so callers
            // cannot change it.
            procUnmerge.setInt( 12, 0 );            

            procUnmerge.execute();

            procUnmerge.clearWarnings();

            String errorMessage = null;

            parameterRowIdUnmerged = procUnmerge.getString( 8 );
            log.debug( "Out parameter value RowIdUnmerged = " + parameterRowIdUnmerged );

            parameterTempTableList = procUnmerge.getString( 9 );
            log.debug( "Out parameter value TempTableList = " + parameterTempTableList );

            parameterErrorMessage = procUnmerge.getString( 10 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            errorMessage = parameterErrorMessage;

            parameterReturnCode = procUnmerge.getInt( 11 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

            // Check for errors.
            if( parameterReturnCode != 0 ) {

                // Fallback message: return code 2 with a null message throws with "Error executing
                // procedure Unmerge.", while getErrorMessage still returns null.
                if( errorMessage == null ) {
                    errorMessage =  "Error executing procedure Unmerge.";
                }

                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix + "unmerge", null, false );
            }

        }
        finally {

            // Register the temp tables for removal and close the callable statement.
            try {
                // Cleanup runs after a success and after a DataAccessException alike, using
                // whatever parameterTempTableList holds at that point.
                if( orsAccessEjb != null ) {

                    // Register this list of temp tables to be removed. Regardless of error or not this
                    // entry should be removed.
                    if( parameterTempTableList != null ) {
                        // Splits on ~, so "T1~T2" gives two table names, and a string with no ~
                        // gives a one-element array.
                        String[] tableList = parameterTempTableList.split( "~" );

                        try {

                            log.debug( "Register tables to drop: " + parameterTempTableList );
                            orsAccessEjb.registerTablesToDrop( getConnectionData(), tableList );

                        } catch( DataAccessException e1 ) {

                            // A failed registration is logged and swallowed, so it neither
                            // replaces an exception from the try block nor stops the statement
                            // from being closed.
                            log.error( "Error creating search result entry to clean up temp tables. " +
                                               "Tables '" + parameterTempTableList + "' will not be removed", e1 );
                        }
                    }

                } else {
                    log.debug( "orsAccessEjb == null -> can not remove temp tables" );
                }
                // Closed last, after registration, inside the same try; a SQLException from close
                // is logged at warn level rather than thrown.
                procUnmerge.close();
            } catch( SQLException e ) {
                log.warn( "Unable to close callable statement for Unmerge during cleanup.", e );
            }
        }
    }

    // Property setters called before execution.
    public void setTableRowId( String parameterTableRowId ) { this.parameterTableRowId = parameterTableRowId; }

    public void setSystemRowId( String parameterSystemRowId ) { this.parameterSystemRowId = parameterSystemRowId; }

    public void setSourceObjectPkey( String parameterSourceObjectPkey ) { this.parameterSourceObjectPkey = parameterSourceObjectPkey; }

    public void setTreeUnmergeIndicator( int parameterTreeUnmergeIndicator ) { this.parameterTreeUnmergeIndicator = parameterTreeUnmergeIndicator; }

    public void setJobControlRowId( String parameterJobControlRowId ) { this.parameterJobControlRowId = parameterJobControlRowId; }

    public void setInteractionId( java.lang.Long parameterInteractionId ) { this.parameterInteractionId = parameterInteractionId; }

    public void setUsername( String parameterUsername ) { this.parameterUsername = parameterUsername; }

    public void setOrsAccessEjb( OrsAccessEjb orsAccessEjb ) { this.orsAccessEjb = orsAccessEjb; }

    // Other property getters called after execution.
    public String getRowIdUnmerged() { return parameterRowIdUnmerged; }
    public String getTempTableList() { return parameterTempTableList; }
    public String getErrorMessage() { return parameterErrorMessage; }
    public int getReturnCode() { return parameterReturnCode; }
}
