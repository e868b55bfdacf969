/*
 * Runs the reset_links stored procedure. The setters store eight inputs: text values for the table
 * row id, user name, job group control and item, scope and scope content, and two integer flags.
 * performExecution picks a schema prefix by database type, binds the inputs around two outputs at
 * positions 3 and 4, executes, and stores the error message and return code for getOutErrorMessage
 * and getRc. A non-zero return code raises DataAccessException after both outputs are stored.
 * Inputs stay on the instance between executions.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectResetLinkedRecordsImpl
       extends                     DataAccessExecutionObjectAdapter
       implements                  ExecutionObjectResetLinkedRecords
{
                                   //-------------------//
                                   // Class attributes. //
                                   //-------------------//
      private                      String  parameterInRowidTable = null;
      
      /**
       * Input for position 2 of the call.
       */
      private                      String  parameterInUserName = null;
      /**
       * Output read from position 3; when non-null it becomes the exception message.
       */
      private                      String  parameterOutErrorMessage    = null;
      /**
       * Output read from position 4. It starts at 0, so getRc reports success before any
       * execution.
       */
      private                      int     parameterRc    = 0;
      /**
       * Input for position 5. Inputs resume here after the two outputs.
       */
      private                      String  parameterInJobGroupControl = null;
      /**
       * Input for position 6.
       */
      private                      String  parameterInJobGroupItem = null;
      /**
       * Input bound with setInt at position 7; 0 is sent when never set.
       */
      private                      int     parameterResetConsolidatedRecords = 0;
      /**
       * Input bound with setInt at position 8; 0 is sent when never set.
       */
      private                      int     parameterResetManualRecords = 0;

      /**
       * Input for position 9; null is sent when setScope is never called.
       */
      private                      String      parameterScope = null;
      /**
       * Input for position 10, the last placeholder.
       */
      private                      String      parameterScopeContent = null;
      
                          //-------------------------------//
      private             static   Category log                      = Category.getInstance( ExecutionObjectResetLinkedRecords.class );
      
                          // ---------------------------------------------------------------------- //
                          //                            C O N S T R U C T O R S                     //
                          // ---------------------------------------------------------------------- //
                          
                          //---------------------------------------//
                          // Default ExecutionObjectResetLinkedRecordsImpl constructor. //
                          //---------------------------------------//
          public          ExecutionObjectResetLinkedRecordsImpl()
              {
                // Tags the object as RESET_LINKED_RECORDS through the inherited setType.
                this.setType( ExecutionObjectType.RESET_LINKED_RECORDS );
              } // Constructor.
           

                          // ---------------------------------------------------------------------- //
                          //                                M E T H O D S                           //
                          // ---------------------------------------------------------------------- //

                          //--------------------------------------------//
                          // Perform ResetLinkedRecords data access execution. //
                          //--------------------------------------------//
          protected void  performExecution
                             ( Connection  connection        ) // (i)Connection for comunicating with server.
              throws          Exception
              {
                // Prefix used when the database type matches neither Oracle nor DB2.
                String  procPrefix        = "cmx";
                String  errorMessage      = null;
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE) )
                {
                  // Oracle uses cmxma for this procedure, while the register procedures use cmxut
                  // on Oracle.
                  procPrefix = "cmxma";
                }
                // Checked after Oracle, so if both checks matched, the DB2 database name would
                // win.
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2) )
                {
                  // On DB2 a database named X yields X.reset_links.
                  procPrefix = this.getConnectionData().getDatabaseName();   
                }
                // Appends the dot once, so cmxma becomes "cmxma." and the same string is reused in
                // the exception.
                procPrefix                +=".";
                
                // Ten placeholders. Positions 3 and 4 are outputs placed between inputs 1-2 and
                // 5-10, so every bind below must use its exact position.
                CallableStatement procResetLinkedRecords  = connection.prepareCall("{ call "+procPrefix+"reset_links( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
                try
                {
                  // Inputs are bound by explicit position rather than field order, skipping the
                  // output positions 3 and 4.
                  procResetLinkedRecords.setString(1, parameterInRowidTable );
                  log.debug("Parameter InRowidTable = " + this.parameterInRowidTable );
                  procResetLinkedRecords.setString(2, parameterInUserName );
                  log.debug("Parameter InUserName = " + this.parameterInUserName );
                  procResetLinkedRecords.setString(5, parameterInJobGroupControl );
                  log.debug("Parameter InJobGroupControl = " + this.parameterInJobGroupControl );
                  procResetLinkedRecords.setString(6, parameterInJobGroupItem );
                  log.debug("Parameter InJobGroupItem = " + this.parameterInJobGroupItem );
                  // The two flags are sent as integers with setInt, and no range is enforced here.
                  procResetLinkedRecords.setInt(7, parameterResetConsolidatedRecords );
                  log.debug("Parameter ResetConsolidatedRecords = " + this.parameterResetConsolidatedRecords );
                  procResetLinkedRecords.setInt(8, parameterResetManualRecords );
                  log.debug("Parameter ResetManualRecords = " + this.parameterResetManualRecords );
                    
                  // Scope and scope content are passed as given, with no check that they agree
                  // with each other.
                  procResetLinkedRecords.setString(9, parameterScope );
                  log.debug("Parameter Scope = " + this.parameterScope );
                  procResetLinkedRecords.setString(10, parameterScopeContent );
                  log.debug("Parameter ScopeContent = " + this.parameterScopeContent );
                    
                  // Outputs must be registered before execute, and their types must match the
                  // getString and getInt reads below.
                  procResetLinkedRecords.registerOutParameter(3, Types.VARCHAR );
                  procResetLinkedRecords.registerOutParameter(4, Types.INTEGER );
                  procResetLinkedRecords.execute();
                  // Clears any SQLWarning chain without inspecting it.
                  procResetLinkedRecords.clearWarnings();
                  errorMessage      =  null;
                                     // Both outputs are stored before the return code check, so
                                     // they stay readable after a thrown exception.
                                     parameterOutErrorMessage  = procResetLinkedRecords.getString (3);
                                     log.debug("Out parameter value OutErrorMessage = " + this.parameterOutErrorMessage );
                                     // getInt yields 0 for an SQL NULL, so a NULL code is treated
                                     // as success.
                                     parameterRc       = procResetLinkedRecords.getInt (4);
                                     log.debug("Out parameter value Rc = " + this.parameterRc );
                 // The local copy lets the fallback text replace a null message without changing
                 // what getOutErrorMessage returns.
                 errorMessage =  this.parameterOutErrorMessage;
                 // Any non-zero code fails. For example, code 5 with a null message throws with
                 // "Error executing procedure ResetLinkedRecords.".
                 if ( parameterRc !=0 )
                 {
                   if ( errorMessage == null )
                     errorMessage      = "Error executing procedure ResetLinkedRecords.";
                   // The exception carries the return code, the message and the qualified name,
                   // such as cmxma.reset_links on Oracle.
                   throw new  DataAccessException (  parameterRc,
                                                     errorMessage,
                                                     procPrefix+"reset_links",
                                                     null,
                                                     false     );
                 } // End if.
                }  // end try
                finally
                {
                  try
                  {
                    // Runs on every path once prepareCall has succeeded, so the statement is
                    // released after both success and failure.
                    procResetLinkedRecords.close();
                  }
                  catch (SQLException e)
                  {
                    // A failed close is only logged, so it never hides an exception from the try
                    // block.
                    log.warn("Unable to close callable statement for ResetLinkedRecords during cleanup.", e);
                  }
                } // end finally
                  
              } // performExecution ();

                          // ---------------------------------------------------------------------- //
                          //                 A T T R I B U T E S   M E T H O D S                    //
                          // ---------------------------------------------------------------------- //

                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'InRowidTable'. //
                          //---------------------------------------------------------------------//
          public  void    setInRowidTable
                              ( String InRowidTable   ) // (i)Table unique identifier.
              {
                // Stored until the next execution, which binds it at position 1.
                parameterInRowidTable   = InRowidTable;
              } // setInRowidTable ();

                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'InUserName'. //
                          //---------------------------------------------------------------------//
          public  void    setInUserName
                              ( String InUserName   ) // (i)Username from where the request originated.
              {
                // Bound at position 2 on the next execution.
                parameterInUserName   = InUserName;
              } // setInUserName ();

                          //---------------------------------------------------------------------//
                          // Obtain value from ResetLinkedRecords parameter 'OutErrorMessage'.    //
                          //---------------------------------------------------------------------//
          public  String  getOutErrorMessage
                              ()
              {
                // Position 3 from the most recent call; null before any execution.
                return parameterOutErrorMessage;
              } // getOutErrorMessage ();

                          //---------------------------------------------------------------------//
                          // Obtain value from ResetLinkedRecords parameter 'Rc'.       //
                          //---------------------------------------------------------------------//
          public  int     getRc
                              ()
              {
                // Position 4 from the most recent call; 0 before any execution.
                return parameterRc;
              } // getRc ();
              
                        
                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'InJobGroupControl'. //
                          //---------------------------------------------------------------------//
          public  void    setInJobGroupControl
                              ( String InJobGroupControl   ) // (i)Control table unique identifier.
              {
                // Bound at position 5 on the next execution.
                parameterInJobGroupControl   = InJobGroupControl;
              } // setInJobGroupControl ();

                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'InJobGroupItem'. //
                          //---------------------------------------------------------------------//
          public  void    setInJobGroupItem
                              ( String InJobGroupItem   ) // (i)Job group item unique identifier.
              {
                // Bound at position 6 on the next execution.
                parameterInJobGroupItem   = InJobGroupItem;
              } // setInJobGroupItem ();

                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'ResetConsolidatedRecords'. //
                          //---------------------------------------------------------------------//
          public  void    setResetConsolidatedRecords
                              ( int ResetConsolidatedRecords   ) // (i)Reset consolidated record indicator.
              {
                // Bound with setInt at position 7 on the next execution.
                parameterResetConsolidatedRecords   = ResetConsolidatedRecords;
              } // setResetConsolidatedRecords ();

                          //---------------------------------------------------------------------//
                          // Assign value to ResetLinkedRecords parameter 'ResetManualRecords'. //
                          //---------------------------------------------------------------------//
          public  void    setResetManualRecords
                              ( int ResetManualRecords   ) // (i)Reset records manually touched indicator.
              {
                // Bound with setInt at position 8 on the next execution.
                parameterResetManualRecords   = ResetManualRecords;
              } // setResetManualRecords ();
              
          /**
           * Stored unchanged and bound at position 9; no scope value is validated here.
           */
          public void setScope (String Scope)
          {
              parameterScope = Scope;
          }
          
          /**
           * Stored unchanged and bound at position 10 on the next execution.
           */
          public void setScopeContent (String ScopeContent)
          {
              parameterScopeContent = ScopeContent;
          }

} // end ExecutionObjectResetLinkedRecordsImpl
