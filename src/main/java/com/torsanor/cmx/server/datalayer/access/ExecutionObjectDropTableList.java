/*
 * Contract for dropping a list of tables: set the list, execute, then read the message and return
 * code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectDropTableList 
        extends DataAccessExecutionObject
    {
    
        void setTableList(
            String tableList);

        String getErrorMessage();

        int getReturnCode();
    }
