/*
 * Contract for ending delta maintenance: set the job, staging table, landing table and delta
 * table, execute, then read the staged and rejected counts, the message and the return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectEndDeltaMaintenance 
        extends DataAccessExecutionObject
    {
    
        void setJobRowId(
            String jobRowId);
        
        void setStagingTableRowId(
            String stagingTableRowId);
        
        void setLandingTableRowId(
            String landingTableRowId);
        
        void setDeltaTableName(
            String deltaTableName);

        int getStagedCount();

        int getRejectedCount();

        String getErrorMessage();

        int getReturnCode();
    }
