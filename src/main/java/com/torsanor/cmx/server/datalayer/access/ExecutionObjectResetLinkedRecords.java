package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object for the reset_links procedure. Inputs are set before execution, and the error
 * message and return code are read after it.
 */
public interface ExecutionObjectResetLinkedRecords
       extends                     DataAccessExecutionObject
{
        public      void    setInRowidTable
                               ( String InRowidTable         ); // Table unique identifier.
        public      void    setInUserName
                               ( String InUserName           ); // User name.
        public      String  getOutErrorMessage
                               (   );                          // Error message.
        /**
         * Return code of the last execution. It is 0 before any execution.
         */
        public      int     getRc
                               (   );                          // Return code.
        public      void    setInJobGroupControl
                               ( String InJobGroupControl    ); // Job group control unique identifier.
        public      void    setInJobGroupItem
                               ( String InJobGroupItem       ); // Job group item unique identifier.
        /**
         * Int indicator passed to the procedure as given. It is 0 when never set.
         */
        public      void    setResetConsolidatedRecords
                               ( int    ResetConsolidatedRecords    ); // Indicates if consolidated records should be reset.
        /**
         * Int indicator passed as given. It is 0 when never set.
         */
        public      void    setResetManualRecords
                               ( int    ResetManualRecords    ); // Indicates if records manually touched should also be reset.
        /**
         * Scope type and scope content are passed as separate strings, without checks.
         */
        public      void    setScope
                               ( String Scope ); //Scope type.
        public      void        setScopeContent
                               ( String ScopeContent ); //Content of the scope.
                   // --------------------------------------------------------------------//

} // end interface ExecutionObjectResetLinkedRecords.
