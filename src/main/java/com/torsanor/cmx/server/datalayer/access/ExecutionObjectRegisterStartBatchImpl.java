/*
 * Runs the register_start_batch stored procedure as one data-access execution object. Callers
 * store seven inputs through the setters. performExecution then picks a schema prefix from the
 * connection's database type, binds those fields by position, registers three output positions,
 * executes, and copies the outputs into fields that the getters return. A non-zero return code
 * raises DataAccessException only after the outputs are stored, so the getters still show the
 * failed call. Fields stay on the instance, so a later execution reuses any input not set again
 * and overwrites the outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Inputs default to null or 0 and are sent as they are when never set; outputs keep their defaults
 * until performExecution has read them back from the procedure.
 */
public class ExecutionObjectRegisterStartBatchImpl
       extends                     DataAccessExecutionObjectAdapter
       implements                  ExecutionObjectRegisterStartBatch
{
                                   //-------------------//
                                   // Class attributes. //
                                   //-------------------//
      private                      String   parameterTableRowId      = null;
      /**
       * Input bound as text at position 2 of the call.
       */
      private                      String   parameterAction          = null;
      /**
       * Input bound as text at position 3; the string is passed on unchanged and no date format is
       * checked here.
       */
      private                      String   parameterStartDate       = null;
      /**
       * Output read from position 4; null until an execution has completed the call.
       */
      private                      String   parameterJobControlRowId = null;
      /**
       * Output read from position 5. It starts at 0, so getReturnCode reports success before any
       * execution has run.
       */
      private                      int      parameterReturnCode      = 0;
      /**
       * Output read from position 6; when non-null it becomes the message of the thrown exception.
       */
      private                      String   parameterErrorMessage    = null;

      /**
       * Input for position 7. Together with the next two fields, these inputs fill positions 7 to
       * 9, which come after the three output positions.
       */
      private                      String   parameterJobGroupControlRowId = null;
      /**
       * Input for position 8 of the call.
       */
      private                      String   parameterJobGroupItemRowId    = null;
      /**
       * Input for position 9 of the call.
       */
      private                      String   parameterRowidTableObject         = null;
      /**
       * Input bound with setInt at position 10; the default 0 is sent when setCommitIndicator is
       * never called.
       */
      private                      int      parameterCommitIndicator = 0;
      
                          //-------------------------------//
      private             static   Category log                      = Category.getInstance( ExecutionObjectRegisterStartBatch.class );
      
                          // ---------------------------------------------------------------------- //
                          //                            C O N S T R U C T O R S                     //
                          // ---------------------------------------------------------------------- //
                          
                          //---------------------------------------//
                          // Default ExecutionObjectRegisterStartBatchImpl constructor. //
                          //---------------------------------------//
          public          ExecutionObjectRegisterStartBatchImpl()
              {
                // Tags the object as REGISTER_START_BATCH through the inherited setType; no other
                // state is set at construction.
                this.setType( ExecutionObjectType.REGISTER_START_BATCH );
              } // Constructor.
           

                          // ---------------------------------------------------------------------- //
                          //                                M E T H O D S                           //
                          // ---------------------------------------------------------------------- //

                          //--------------------------------------------//
                          // Perform RegisterStartbatch data access execution. //
                          //--------------------------------------------//
          protected void  performExecution
                             ( Connection  connection        ) // (i)Connection for comunicating with server.
              throws          Exception
              {
                // Prefix used when the database type matches neither Oracle nor DB2.
                String     procPrefix            = "cmx";
                String     errorMessage          = null;
                // The Oracle and DB2 checks are independent. If both ever matched, the DB2
                // assignment would win because it runs last.
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE) )
                {
                  procPrefix = "cmxut";
                }
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2) )
                {
                  // On DB2 the procedure is qualified by the connection's database name; a
                  // database named X yields X.register_start_batch.
                  procPrefix = this.getConnectionData().getDatabaseName();   
                }
                // The dot is added once here, so every branch gives "prefix." and the same string
                // is reused as the procedure name in any exception.
                procPrefix = procPrefix + ".";
                // JDBC call escape with ten placeholders: positions 1-3 and 7-10 are inputs, 4-6
                // are outputs. prepareCall sits outside the try, so if it throws there is no
                // statement to close.
                CallableStatement procRegisterStartBatch = connection.prepareCall("{ call "+procPrefix+"register_start_batch( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
                try
                {
                  // Inputs are bound by explicit position rather than field order. The numbers
                  // must match the procedure signature, and 4 to 6 are skipped because they are
                  // outputs.
                  procRegisterStartBatch.setString(1, parameterTableRowId );
                  log.debug("Parameter TableRowId = " + this.parameterTableRowId );
                  procRegisterStartBatch.setString(2, parameterAction );
                  log.debug("Parameter Action = " + this.parameterAction );
                  procRegisterStartBatch.setString(3, parameterStartDate );
                  log.debug("Parameter StartDate = " + this.parameterStartDate );
                  procRegisterStartBatch.setString(7, parameterJobGroupControlRowId );
                  log.debug("Parameter JobGroupControlRowId = " + this.parameterJobGroupControlRowId );
                  procRegisterStartBatch.setString(8, parameterJobGroupItemRowId );
                  log.debug("Parameter JobGroupItemRowId = " + this.parameterJobGroupItemRowId );
                  procRegisterStartBatch.setString(9, parameterRowidTableObject );
                  log.debug("Parameter RowidTableObject = " + this.parameterRowidTableObject );
                  procRegisterStartBatch.setInt(10, parameterCommitIndicator );
                  log.debug("Parameter CommitIndicator = " + this.parameterCommitIndicator );
                  // JDBC requires output parameters to be registered before execute. The SQL types
                  // here (VARCHAR, INTEGER, VARCHAR) must agree with the getString, getInt and
                  // getString reads below.
                  procRegisterStartBatch.registerOutParameter(4, Types.VARCHAR );
                  procRegisterStartBatch.registerOutParameter(5, Types.INTEGER );
                  procRegisterStartBatch.registerOutParameter(6, Types.VARCHAR );
                  procRegisterStartBatch.execute();
                  // Discards any SQLWarning chain left on the statement; warnings are never
                  // inspected.
                  procRegisterStartBatch.clearWarnings();
                  errorMessage = null;
                                     // Outputs are copied into fields before the return code is
                                     // tested, so a caller that catches the exception can still
                                     // read them through the getters.
                                     parameterJobControlRowId = procRegisterStartBatch.getString (4);
                                     log.debug("Out parameter value JobControlRowId = " + this.parameterJobControlRowId );
                                     // JDBC getInt yields 0 for an SQL NULL, so a NULL return code
                                     // is treated as success.
                                     parameterReturnCode = procRegisterStartBatch.getInt (5);
                                     log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode );
                                     parameterErrorMessage = procRegisterStartBatch.getString (6);
                                     log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage );
                 // The local copy lets the fallback text below replace a null message without
                 // changing what getErrorMessage returns.
                 errorMessage = this.parameterErrorMessage;
                 // Any non-zero code, positive or negative, counts as failure. For example, code 3
                 // with a null message throws with the fixed text below and code 3.
                 if ( parameterReturnCode != 0 )
                 {
                   if ( errorMessage == null )
                     errorMessage = "Error executing procedure RegisterStartBatch.";
                   // The exception carries the return code, the message and the qualified
                   // procedure name, such as cmxut.register_start_batch on Oracle.
                   throw new  DataAccessException (  parameterReturnCode,
                                                     errorMessage,
                                                     procPrefix+"register_start_batch",
                                                     null,
                                                     false     );
                 } // End if.
                }  // end try
                finally
                {
                  try
                  {
                    // Runs both after success and after the throw above, so the statement is
                    // released on every path once prepareCall has succeeded.
                    procRegisterStartBatch.close();
                  }
                  catch (SQLException e)
                  {
                    // A failed close is only logged, so it never replaces an exception already
                    // leaving the try block.
                    log.warn("Unable to close callable statement for RegisterStartBatch during cleanup.", e);
                  }
                } // end finally
                  
              } // performExecution ();

                          // ---------------------------------------------------------------------- //
                          //                 A T T R I B U T E S   M E T H O D S                    //
                          // ---------------------------------------------------------------------- //

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'TableRowId'. //
                          //---------------------------------------------------------------------//
          public  void    setTableRowId
                              ( String TableRowId   ) // (i)Table record unique identifier.
              {
                // Stored until the next performExecution, which binds it at position 1.
                parameterTableRowId = TableRowId;
              } // setTableRowId ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'Action'. //
                          //---------------------------------------------------------------------//
          public  void    setAction
                              ( String Action   ) // (i)Action.
              {
                parameterAction = Action;
              } // setAction ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'StartDate'. //
                          //---------------------------------------------------------------------//
          public  void    setStartDate
                              ( String StartDate   ) // (i)Date of start.
              {
                parameterStartDate = StartDate;
              } // setStartDate ();

                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartbatch parameter 'JobControlRowId'.  //
                          //---------------------------------------------------------------------//
          public  String  getJobControlRowId
                              ()
              {
                // Null before any execution; afterwards it holds position 4 from the most recent
                // call, even when that call threw.
                return parameterJobControlRowId;
              } // getJobControlRowId ();

                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartbatch parameter 'ReturnCode'.  //
                          //---------------------------------------------------------------------//
          public  int     getReturnCode
                              ()
              {
                // Read this after performExecution; a thrown DataAccessException also carries the
                // same non-zero value.
                return parameterReturnCode;
              } // getReturnCode ();
              
                          //---------------------------------------------------------------------//
                          // Obtain value from RegisterStartbatch parameter 'ErrorMessage'.  //
                          //---------------------------------------------------------------------//
          public  String  getErrorMessage
                              ()
              {
                return parameterErrorMessage;
              } // getErrorMessage ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'JobGroupControlRowId'. //
                          //---------------------------------------------------------------------//
          public  void    setJobGroupControlRowId
                              ( String JobGroupControlRowId ) // (i)Job Group Control unique identifier.
              {
                parameterJobGroupControlRowId = JobGroupControlRowId;
              } // setJobGroupControlRowId ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'JobGroupItemRowId'.    //
                          //---------------------------------------------------------------------//
          public  void    setJobGroupItemRowId
                              ( String JobGroupItemRowId   ) // (i)Job group item record unique identifier.
              {
                parameterJobGroupItemRowId = JobGroupItemRowId;
              } // setJobGroupItemRowId ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'RowidTableObject'.  //
                          //---------------------------------------------------------------------//
          public  void    setRowidTableObject
                              ( String RowidTableObject   ) // (i)Table object unique identifier.
              {
                parameterRowidTableObject = RowidTableObject;
              } // setRowidTableObject ();

                          //---------------------------------------------------------------------//
                          // Assign value to RegisterStartbatch parameter 'CommitIndicator'. //
                          //---------------------------------------------------------------------//
          public  void    setCommitIndicator
                              ( int CommitIndicator   ) // (i)Commit indicator.
              {
                parameterCommitIndicator = CommitIndicator;
              } // setCommitIndicator ();

} // end ExecutionObjectRegisterStartBatchImpl
