/*
 * Runs the register_job_group stored procedure to record a job group start. The setters store
 * three inputs. performExecution qualifies the procedure with a schema chosen by database type,
 * binds the inputs, registers three outputs, executes, and copies the outputs into fields that the
 * getters return. A non-zero return code raises DataAccessException after the outputs are stored.
 * Values stay on the instance, so inputs carry over to later executions unless they are set again.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectRegisterStartJobGroupImpl
       extends                     DataAccessExecutionObjectAdapter
       implements                  ExecutionObjectRegisterStartJobGroup
{
                                   //-------------------//
                                   // Class attributes. //
                                   //-------------------//
      private                      String   parameterJobGroupRowId      = null;
      /**
       * Input for position 2, passed as text; no date format is checked here.
       */
      private                      String   parameterStartDate          = null;
      /**
       * Output read from position 3; null until an execution has completed the call.
       */
      private                      String   parameterJobGroupControlRowId = null;
      /**
       * Output read from position 4. It starts at 0, so getReturnCode reports success before any
       * execution.
       */
      private                      int      parameterReturnCode          = 0;
      /**
       * Output read from position 5; when non-null it becomes the exception message.
       */
      private                      String   parameterErrorMessage        = null;
      /**
       * Input bound with setInt at position 6; 0 is sent when setCommitIndicator is never called.
       */
      private                      int      parameterCommitIndicator     = 0;
      
                          //-------------------------------//
      private             static   Category log                      = Category.getInstance( ExecutionObjectRegisterStartJobGroup.class );
      
                          // ---------------------------------------------------------------------- //
                          //                            C O N S T R U C T O R S                     //
                          // ---------------------------------------------------------------------- //
                          
                          //---------------------------------------//
                          // Default ExecutionObjectRegisterStartJobGroupImpl constructor. //
                          //---------------------------------------//
          public          ExecutionObjectRegisterStartJobGroupImpl()
              {
                // Tags the object as REGISTER_START_JOB_GROUP through the inherited setType.
                this.setType( ExecutionObjectType.REGISTER_START_JOB_GROUP );
              } // Constructor.
           

                          // ---------------------------------------------------------------------- //
                          //                                M E T H O D S                           //
                          // ---------------------------------------------------------------------- //

                          //--------------------------------------------//
                          // Perform RegisterStartJobGroup data access execution. //
                          //--------------------------------------------//
          protected void  performExecution
                             ( Connection  connection        ) // (i)Connection for comunicating with server.
              throws          Exception
              {
                // Prefix used when the database type matches neither Oracle nor DB2.
                String     procPrefix            = "cmx";
                String     errorMessage          = null;
                // This check and the DB2 check below are independent; if both matched, DB2 would
                // win because it is assigned last.
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE) )
                {
                  procPrefix = "cmxut";
                }
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2) )
                {
                  // On DB2 the connection's database name becomes the schema; a database named X
                  // yields X.register_job_group.
                  procPrefix = this.getConnectionData().getDatabaseName();   
                }
                procPrefix = procPrefix + ".";
                // Six placeholders: positions 1, 2 and 6 are inputs and 3 to 5 are outputs. The
                // procedure called is register_job_group, and the same name appears in any
                // exception.
                CallableStatement procRegisterStartJobGroup = connection.prepareCall("{ call "+procPrefix+"register_job_group( ?, ?, ?, ?, ?, ? )}");
                try
                {
                  procRegisterStartJobGroup.setString(1, parameterJobGroupRowId );
                  log.debug("Parameter JobGroupRowId = " + this.parameterJobGroupRowId );
                  procRegisterStartJobGroup.setString(2, parameterStartDate );
                  log.debug("Parameter StartDate = " + this.parameterStartDate );
                  // The last input comes after the outputs in the signature. Binding and
                  // registering may happen in any order, provided both are done before execute.
                  procRegisterStartJobGroup.setInt(6, parameterCommitIndicator );
                  log.debug("Parameter CommitIndicator = " + this.parameterCommitIndicator );
                  
                  // Outputs must be registered before execute, and their types must agree with the
                  // getString, getInt and getString reads that follow.
                  procRegisterStartJobGroup.registerOutParameter(3, Types.VARCHAR );
                  procRegisterStartJobGroup.registerOutParameter(4, Types.INTEGER );
                  procRegisterStartJobGroup.registerOutParameter(5, Types.VARCHAR );
                  procRegisterStartJobGroup.execute();
                  // Drops any SQLWarning chain on the statement without inspecting it.
                  procRegisterStartJobGroup.clearWarnings();
                  errorMessage = null;
                                     // Outputs are stored before the return code check, so they
                                     // are still readable after a DataAccessException.
                                     parameterJobGroupControlRowId = procRegisterStartJobGroup.getString (3);
                                     log.debug("Out parameter value JobGroupControlRowId = " + this.parameterJobGroupControlRowId );
                                     // getInt yields 0 for an SQL NULL, so a NULL code counts as
                                     // success.
                                     parameterReturnCode = procRegisterStartJobGroup.getInt (4);
                                     log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode );
                                     parameterErrorMessage = procRegisterStartJobGroup.getString (5);
                                     log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage );
                 errorMessage = this.parameterErrorMessage;
                 // Any non-zero code fails. For example, code 2 with a null message throws with
                 // the fixed text on the next line.
                 if ( parameterReturnCode != 0 )
                 {
                   if ( errorMessage == null )
                     errorMessage = "Error executing procedure RegisterStartJobGroup.";
                   // The procedure name in the exception includes the prefix, such as
                   // cmxut.register_job_group on Oracle.
                   throw new  DataAccessException (  parameterReturnCode,
                                                     errorMessage,
                                                     procPrefix+"register_job_group",
                                                     null,
                                                     false     );
                 } // End if.
                }  // end try
                finally
                {
                  try
                  {
                    // Runs on both success and failure, so the statement opened by prepareCall is
                    // always released.
                    procRegisterStartJobGroup.close();
                  }
                  catch (SQLException e)
                  {
                    // A failed close is only logged, so it cannot mask an exception already
                    // propagating from the try block.
                    log.warn("Unable to close callable statement for RegisterStartJobGroup during cleanup.", e);
                  }
                } // end finally
                  
              } // performExecution ();

                          // ---------------------------------------------------------------------- //
                          //                 A T T R I B U T E S   M E T H O D S                    //
                          // ---------------------------------------------------------------------- //

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartJobGroup parameter 'JobGroupRowId'. //
                          //---------------------------------------------------------------------//
          public  void    setJobGroupRowId
                              ( String JobGroupRowId   ) // (i)Job group unique identifier.
              {
                // Stored until the next execution, which binds it at position 1.
                parameterJobGroupRowId = JobGroupRowId;
              } // setJobGroupRowId ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartJobGroup parameter 'StartDate'. //
                          //---------------------------------------------------------------------//
          public  void    setStartDate
                              ( String StartDate   ) // (i)Date start occured.
              {
                parameterStartDate = StartDate;
              } // setStartDate ();

                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartJobGroup parameter 'JobGroupControlRowId'.    //
                          //---------------------------------------------------------------------//
          public  String  getJobGroupControlRowId
                              ()
              {
                // Null before any execution; afterwards it holds position 3 from the most recent
                // call.
                return parameterJobGroupControlRowId;
              } // getJobGroupControlRowId ();

                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartJobGroup parameter 'ReturnCode'.  //
                          //---------------------------------------------------------------------//
          public  int     getReturnCode
                              ()
              {
                return parameterReturnCode;
              } // getReturnCode ();
              
                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartJobGroup parameter 'ErrorMessage'.  //
                          //---------------------------------------------------------------------//
          public  String  getErrorMessage
                              ()
              {
                return parameterErrorMessage;
              } // getErrorMessage ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartJobGroup parameter 'CommitIndicator'.  //
                          //---------------------------------------------------------------------//
        public  void    setCommitIndicator
                             ( int CommitIndicator )
        {
             // Stored only; it takes effect when performExecution binds it at position 6.
             parameterCommitIndicator  = CommitIndicator;
        } // setCommitIndicator ();

} // end ExecutionObjectRegisterStartJobGroupImpl
