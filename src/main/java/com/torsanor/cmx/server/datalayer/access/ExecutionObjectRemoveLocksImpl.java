/*
 * Calls the release_locks stored procedure with a lock group and a row lock indicator.
 * performExecution qualifies the name with cmxlock, or with the database name on DB2, binds the
 * two inputs and executes. No outputs are registered and no return code is checked, so a failure
 * reaches the caller only as an exception from the JDBC calls. The inputs stay on the instance and
 * are reused by later executions unless set again.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Category;

public class ExecutionObjectRemoveLocksImpl
       extends                     DataAccessExecutionObjectAdapter
       implements                  ExecutionObjectRemoveLocks
{
                                   //-------------------//
                                   // Class attributes. //
                                   //-------------------//
      private                      String  parameterLockGroup = null;
      /**
       * Bound with setInt at position 2; 0 is sent when setRowLockInd is never called.
       */
      private                      int     parameterRowLockInd = 0;
      
                          //-------------------------------//
      private             static   Category log                      = Category.getInstance( ExecutionObjectRemoveLocks.class );
      
                          // ---------------------------------------------------------------------- //
                          //                            C O N S T R U C T O R S                     //
                          // ---------------------------------------------------------------------- //
                          
                          //---------------------------------------//
                          // Default ExecutionObjectRemoveLocksImpl constructor. //
                          //---------------------------------------//
          public          ExecutionObjectRemoveLocksImpl()
              {
                // Tags the object as REMOVE_LOCKS through the inherited setType.
                this.setType( ExecutionObjectType.REMOVE_LOCKS );
              } // Constructor.
           

                          // ---------------------------------------------------------------------- //
                          //                                M E T H O D S                           //
                          // ---------------------------------------------------------------------- //

                          //--------------------------------------------//
                          // Perform RemoveLocks data access execution. //
                          //--------------------------------------------//
          protected void  performExecution
                             ( Connection  connection        ) // (i)Connection for comunicating with server.
              throws          Exception
              {
                // Only DB2 replaces this prefix. Oracle and every other type call
                // cmxlock.release_locks.
                String     procPrefix            = "cmxlock";
                String     errorMessage          = null;
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2) )
                {
                  // On DB2 a database named X yields X.release_locks.
                  procPrefix = this.getConnectionData().getDatabaseName();   
                }
                procPrefix = procPrefix + ".";
                // Two placeholders, both inputs: position 1 is the lock group and position 2 the
                // indicator.
                CallableStatement procRemoveLocks = connection.prepareCall("{ call "+procPrefix+"release_locks( ?, ? )}");
                try
                {
                  procRemoveLocks.setString(1, parameterLockGroup );
                  log.debug("Parameter LockGroup = " + this.parameterLockGroup );
                  procRemoveLocks.setInt(2, parameterRowLockInd );
                  log.debug("Parameter RowLockInd = " + this.parameterRowLockInd );
                  // The boolean from execute is ignored, and nothing is read back after the call.
                  procRemoveLocks.execute();
                  procRemoveLocks.clearWarnings();
                  errorMessage = null;
                }  // end try
                finally
                {
                  try
                  {
                    // Runs on every path once prepareCall has succeeded, so the statement is
                    // released even if execute throws.
                    procRemoveLocks.close();
                  }
                  catch (SQLException e)
                  {
                    // A failed close is only logged and does not replace an exception from
                    // execute.
                    log.warn("Unable to close callable statement for RemoveLocks during cleanup.", e);
                  }
                } // end finally
                  
              } // performExecution ();

                          // ---------------------------------------------------------------------- //
                          //                 A T T R I B U T E S   M E T H O D S                    //
                          // ---------------------------------------------------------------------- //

                          //---------------------------------------------------------------------//
                          // Assign value to RemoveLocks parameter 'LockGroup'. //
                          //---------------------------------------------------------------------//
          public  void    setLockGroup
                              ( String LockGroup   ) // (i)Lock group.
              {
                // Stored until the next execution, which binds it at position 1.
                parameterLockGroup = LockGroup;
              } // setLockGroup ();

                          //---------------------------------------------------------------------//
                          // Assign value to RemoveLocks parameter 'RowLockInd'. //
                          //---------------------------------------------------------------------//
          public  void    setRowLockInd
                              ( int RowLockInd   ) // (i)Row lock indicator.
              {
                // Stored until the next execution, which binds it at position 2.
                parameterRowLockInd = RowLockInd;
              } // setRowLockInd ();

} // end ExecutionObjectRemoveLocksImpl
