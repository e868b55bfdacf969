/*
 * Declares the inputs for releasing locks, a lock group string and an integer row lock indicator,
 * and exposes no outputs or return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRemoveLocks
       extends                     DataAccessExecutionObject
{
        public      void    setLockGroup
                               ( String LockGroup         ); // Lock group.
        public      void    setRowLockInd
                               ( int RowLockInd        ); // Row lock indicator.
                   // --------------------------------------------------------------------//

} // end interface ExecutionObjectRemoveLocks.
