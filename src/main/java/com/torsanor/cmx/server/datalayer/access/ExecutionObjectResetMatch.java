package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object for resetting matches. Inputs are set before execution, and the error message
 * and return code are read after it.
 */
public interface ExecutionObjectResetMatch
       extends                     DataAccessExecutionObject
{
        public      void    setInRowidTable
                               ( String InRowidTable         ); // Table unique identifier.
        public      void    setInUserName
                               ( String InUserName           ); // User name.
        public      String  getOutErrorMessage
                               (   );                          // Error message.
        /**
         * Return code of the last execution.
         */
        public      int     getRc
                               (   );                          // Return code.
        /**
         * Job group control and job group item identifiers are passed as strings, without checks.
         */
        public      void    setInJobGrpCtrl
                               ( String InJobGrpCtrl           ); // Job group control unique identifier.
        public      void    setInJobGrpItem
                               ( String InJobGrpItem           ); // Job group item unique identifier.
                   // --------------------------------------------------------------------//

} // end interface ExecutionObjectResetMatch.
