/*
 * Finishes delta maintenance by calling the database procedure maint_rr with the job, staging
 * table, landing table and delta table identifiers. It keeps the staged and rejected counts,
 * message and return code that the procedure sends back. The four setters must run before
 * execution, because performExecution binds the fields as they are at that moment; the four
 * getters read the stored results afterwards. A nonzero return code raises a DataAccessException
 * once all outputs have been stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectEndDeltaMaintenanceImpl
        extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectEndDeltaMaintenance
    {
        
        /**
         * The inputs are bound at positions 1 to 4 and the outputs are read from positions 5 to 8;
         * the outputs stay 0 or null until a call has completed.
         */
        private String parameterJobRowId = null;
        private String parameterStagingTableRowId = null;
        private String parameterLandingTableRowId = null;
        private String parameterDeltaTableName = null;
        private int parameterStagedCount = 0;
        private int parameterRejectedCount = 0;
        private String parameterErrorMessage = null;
        private int parameterReturnCode = 0;
        
        //***********************************************************************
        //Logging
        //***********************************************************************
        private static Category log = Category
            .getInstance(ExecutionObjectEndDeltaMaintenance.class);

    public ExecutionObjectEndDeltaMaintenanceImpl()
        {
            setType(ExecutionObjectType.END_DELTA_MAINTENANCE);
        }

    @Override
    protected void performExecution(Connection connection) throws Exception
        {            
            //*****************************************************************************
            // Prepare Prefix
            //*****************************************************************************
            String procPrefix = "cmx";
            // The schema qualifier is cmx by default and cmxld on Oracle. On DB2 it is the
            // connection's database name, checked last so it overrides both, which means that on
            // Oracle the call is cmxld.maint_rr.
            if (getConnectionData().getDatabaseType().isSameDatabase(
                    DatabaseType.ORACLE))
                {
                procPrefix = "cmxld";
            }

            if (getConnectionData().getDatabaseType().isSameDatabase(
                    DatabaseType.DB2))
                {
                procPrefix = getConnectionData().getDatabaseName();
            }
            procPrefix += ".";
            
            // Eight placeholders go into one call; the index of every setString and
            // registerOutParameter below must match this order and the procedure's signature.
            CallableStatement procEndDeltaMaintenance = connection
                .prepareCall("{ call "
                    +procPrefix+"maint_rr( ?, ?, ?, ?, ?, ?, ?, "
                    +"? )"
                    +"}");
    
            try
            {
                // Each identifier is bound as a string exactly as it was set; nothing here checks
                // or trims it.
                procEndDeltaMaintenance.setString(
                    1, parameterJobRowId);
                log.debug("Parameter JobRowId = "
                        + parameterJobRowId);
                
                procEndDeltaMaintenance.setString(
                    2, parameterStagingTableRowId);
                log.debug("Parameter StagingTableRowId = "
                        + parameterStagingTableRowId);
                
                procEndDeltaMaintenance.setString(
                    3, parameterLandingTableRowId);
                log.debug("Parameter LandingTableRowId = "
                        + parameterLandingTableRowId);
                
                procEndDeltaMaintenance.setString(
                    4, parameterDeltaTableName);
                log.debug("Parameter DeltaTableName = "
                        + parameterDeltaTableName);
                
                // Registration must happen before execute, because the getInt and getString reads
                // after the call use these same four indexes.
                procEndDeltaMaintenance
                    .registerOutParameter(5, Types.INTEGER);
                    
                procEndDeltaMaintenance
                    .registerOutParameter(6, Types.INTEGER);
                    
                procEndDeltaMaintenance
                    .registerOutParameter(7, Types.VARCHAR);
                    
                procEndDeltaMaintenance
                    .registerOutParameter(8, Types.INTEGER);
    
                procEndDeltaMaintenance.execute();
    
                procEndDeltaMaintenance.clearWarnings();
                
                String errorMessage = null;
                
                // Every output is copied to its field before the return code is examined, so
                // getStagedCount and getRejectedCount still return the procedure's values when the
                // call throws.
                parameterStagedCount = procEndDeltaMaintenance
                    .getInt(5);
                log.debug("Out parameter value StagedCount = "
                    +parameterStagedCount);
                    
                parameterRejectedCount = procEndDeltaMaintenance
                    .getInt(6);
                log.debug("Out parameter value RejectedCount = "
                    +parameterRejectedCount);

                parameterErrorMessage = procEndDeltaMaintenance
                    .getString(7);
                log.debug("Out parameter value ErrorMessage = "
                    +parameterErrorMessage);

                parameterReturnCode = procEndDeltaMaintenance
                    .getInt(8);
                log.debug("Out parameter value ReturnCode = "
                    +parameterReturnCode);
                    
                    // The local copy lets the fallback text below go into the exception without
                    // overwriting the message that getErrorMessage returns.
                    errorMessage = parameterErrorMessage;
    
                //**********************************************************
                // Examine return code and error message
                // to see if an error occurred
                //**********************************************************
                if (parameterReturnCode != 0)
                {
                    // Improvise Error Message
                    if (errorMessage == null)
                    {
                        // For example, return code 2 with a null message on Oracle throws
                        // DataAccessException(2, this text, cmxld.maint_rr, null, false).
                        errorMessage =
                            "Error executing procedure EndDeltaMaintenance.";
                    }

                    // Throw Data Access Exception
                    throw new DataAccessException(
                            parameterReturnCode,
                            errorMessage,
                            procPrefix+"maint_rr", null, false);
                }
            }
    
            finally
            {
                try
                {
                    // A failure to close is logged, not rethrown, so it does not mask the
                    // DataAccessException or a JDBC error from the call.
                    procEndDeltaMaintenance.close();
                }
                catch (SQLException e)
                {
                    log
                        .warn(
                            "Unable to close callable statement for EndDeltaMaintenance during cleanup.",
                            e);
                }
            }
    
        }
        
        /**
         * This value is bound at position 1 of maint_rr.
         */
        public void setJobRowId(
            String parameterJobRowId)
        {
            this.parameterJobRowId = parameterJobRowId;
        }

        public void setStagingTableRowId(
            String parameterStagingTableRowId)
        {
            this.parameterStagingTableRowId = parameterStagingTableRowId;
        }
        
        public void setLandingTableRowId(
            String parameterLandingTableRowId)
        {
            this.parameterLandingTableRowId = parameterLandingTableRowId;
        }
        
        /**
         * This value is bound at position 4, the last input before the outputs.
         */
        public void setDeltaTableName(
            String parameterDeltaTableName)
        {
            this.parameterDeltaTableName = parameterDeltaTableName;
        }

        public int getStagedCount()
        {
            return parameterStagedCount;
        }

        public int getRejectedCount()
        {
            return parameterRejectedCount;
        }

        public String getErrorMessage()
        {
            return parameterErrorMessage;
        }

        /**
         * A nonzero value means performExecution threw; the value is kept from the last call.
         */
        public int getReturnCode()
        {
            return parameterReturnCode;
        }
}
