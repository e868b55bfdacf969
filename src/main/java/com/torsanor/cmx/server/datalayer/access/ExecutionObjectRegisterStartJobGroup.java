/*
 * Declares the job-group-start execution object. Callers set the job group row id, start date and
 * commit indicator, run it, and then read the job group control row id, return code and error
 * message.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterStartJobGroup
       extends                     DataAccessExecutionObject
{
        public      void    setJobGroupRowId
                               ( String JobGroupRowId  ); // Job group unique identifier.
        public      void    setStartDate
                               ( String StartDate      ); // Date of start.

                   //------------------------------------------------------------//
                   // If the procedure returns a non-zero return code, a          //
                   // DataAccessException is thrown.                              //
                   //------------------------------------------------------------//
        public      String  getJobGroupControlRowId
                               (  );
        public      int     getReturnCode
                               (  );
        public      String  getErrorMessage
                               (  );
        /**
         * Declared after the getters, but like the other setters it must be called before
         * execution; the stored value is only read when the call is made.
         */
        public void       setCommitIndicator( int CommitIndicator );
                   // --------------------------------------------------------------------//

} // end interface ExecutionObjectRegisterStartJobGroup.
