/*
 * Runs the relate stored procedure. Nine text inputs are stored through the setters.
 * performExecution qualifies the procedure name, binds those inputs to positions 1 to 9, registers
 * three outputs at positions 10 to 12, executes, and copies the error message, return key and
 * return code into fields that the getters expose. A non-zero return code raises
 * DataAccessException after those fields are filled, so callers that catch it can still read them.
 * Inputs stay on the instance between executions, and outputs are overwritten each time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * All inputs are plain strings passed unchanged. The list inputs travel as single strings, and any
 * delimiter convention inside them is left to the procedure.
 */
public class ExecutionObjectRelateImpl
       extends                     DataAccessExecutionObjectAdapter
       implements                  ExecutionObjectRelate
{
                                   //-------------------//
                                   // Class attributes. //
                                   //-------------------//
      private                      String  parameterTableName = null;

      /**
       * Input for position 2 of the call.
       */
      private                      String  parameterRelRowId  = null;
      /**
       * Input for position 3, sent as one string.
       */
      private                      String  parameterSystemRowIdList  = null;
      /**
       * Input for position 4, sent as one string.
       */
      private                      String  parameterKeyList  = null;
      /**
       * Input for position 5.
       */
      private                      String  parameterKeyType  = null;
      /**
       * Input for position 6.
       */
      private                      String  parameterRelationShipType  = null;
      /**
       * Input for position 7, sent as one string.
       */
      private                      String  parameterColumnRowIdList  = null;
      /**
       * Input for position 8, sent as one string.
       */
      private                      String  parameterColumnDataList  = null;
      /**
       * Input for position 9, the last input before the outputs.
       */
      private                      String  parameterUsername  = null;
      /**
       * Output read from position 10; when non-null it becomes the exception message.
       */
      private                      String  parameterErrorMessage    = null;
      /**
       * Output read from position 11; null until a call completes, and still stored when the call
       * reports failure.
       */
      private                      String  parameterReturnKey    = null;
      /**
       * Output read from position 12. It starts at 0, so getReturnCode reports success before any
       * execution.
       */
      private                      int     parameterReturnCode    = 0;
      
                          //-------------------------------//
      private             static   Category log                      = Category.getInstance( ExecutionObjectRelate.class );
      
                          // ---------------------------------------------------------------------- //
                          //                            C O N S T R U C T O R S                     //
                          // ---------------------------------------------------------------------- //
                          
                          //---------------------------------------//
                          // Default ExecutionObjectRelateImpl constructor. //
                          //---------------------------------------//
          public          ExecutionObjectRelateImpl()
              {
                // Tags the object as RELATE through the inherited setType.
                this.setType( ExecutionObjectType.RELATE );
              } // Constructor.
           

                          // ---------------------------------------------------------------------- //
                          //                                M E T H O D S                           //
                          // ---------------------------------------------------------------------- //

                          //--------------------------------------------//
                          // Perform Relate data access execution. //
                          //--------------------------------------------//
          protected void  performExecution
                             ( Connection  connection        ) // (i)Connection for comunicating with server.
              throws          Exception
              {
                // Only DB2 overrides this prefix. Every other database type, Oracle included,
                // calls cmxrt.relate.
                String     procPrefix            = "cmxrt";
                String     errorMessage          = null;
                if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2) )
                {
                  // On DB2 the connection's database name is the schema; a database named X yields
                  // X.relate.
                  procPrefix = this.getConnectionData().getDatabaseName();   
                }
                // The dot is added once, and the same prefix is reused as the procedure name in
                // any exception.
                procPrefix = procPrefix + ".";
                // Twelve placeholders: positions 1 to 9 are inputs and 10 to 12 are outputs.
                // Unlike the register calls, the error message comes before the return code, and
                // the return code is last.
                CallableStatement procRelate = connection.prepareCall("{ call "+procPrefix+"relate( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
                try
                {
                  // Inputs are bound strictly by position, so changing the procedure signature
                  // means renumbering every call below.
                  procRelate.setString(1, parameterTableName );
                  log.debug("Parameter TableName = " + this.parameterTableName );
                  procRelate.setString(2, parameterRelRowId );
                  log.debug("Parameter RelRowId = " + this.parameterRelRowId );
                  procRelate.setString(3, parameterSystemRowIdList );
                  log.debug("Parameter SystemRowIdList = " + this.parameterSystemRowIdList );
                  procRelate.setString(4, parameterKeyList );
                  log.debug("Parameter KeyList = " + this.parameterKeyList );
                  procRelate.setString(5, parameterKeyType );
                  log.debug("Parameter KeyType = " + this.parameterKeyType );
                  procRelate.setString(6, parameterRelationShipType );
                  log.debug("Parameter RelationShipType = " + this.parameterRelationShipType );
                  procRelate.setString(7, parameterColumnRowIdList );
                  log.debug("Parameter ColumnRowIdList = " + this.parameterColumnRowIdList );
                  procRelate.setString(8, parameterColumnDataList );
                  log.debug("Parameter ColumnDataList = " + this.parameterColumnDataList );
                  procRelate.setString(9, parameterUsername );
                  log.debug("Parameter Username = " + this.parameterUsername );
                  // Registration must precede execute. The types must match the reads below:
                  // VARCHAR for positions 10 and 11, and INTEGER for position 12.
                  procRelate.registerOutParameter(10, Types.VARCHAR );
                  procRelate.registerOutParameter(11, Types.VARCHAR );
                  procRelate.registerOutParameter(12, Types.INTEGER );
                  procRelate.execute();
                  // Clears any SQLWarning chain without inspecting it.
                  procRelate.clearWarnings();
                  errorMessage = null;
                                     // Outputs are read in position order and stored before the
                                     // return code is tested.
                                     parameterErrorMessage = procRelate.getString (10);
                                     log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage );
                                     // The return key is stored whatever the return code is, so
                                     // after a failure it holds whatever the procedure returned.
                                     parameterReturnKey = procRelate.getString (11);
                                     log.debug("Out parameter value ReturnKey = " + this.parameterReturnKey );
                                     // getInt yields 0 for an SQL NULL, so a NULL code is taken as
                                     // success.
                                     parameterReturnCode = procRelate.getInt (12);
                                     log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode );
                 // The local copy lets the fallback text replace a null message without altering
                 // what getErrorMessage returns.
                 errorMessage = this.parameterErrorMessage;
                 // Any non-zero code fails. For example, code -1 with a null message throws with
                 // the text "Error executing procedure Relate.".
                 if ( parameterReturnCode != 0 )
                 {
                   if ( errorMessage == null )
                     errorMessage = "Error executing procedure Relate.";
                   // The procedure name in the exception carries the prefix, such as cmxrt.relate
                   // outside DB2.
                   throw new  DataAccessException (  parameterReturnCode,
                                                     errorMessage,
                                                     procPrefix+"relate",
                                                     null,
                                                     false     );
                 } // End if.
                }  // end try
                finally
                {
                  try
                  {
                    // Runs on success and after the throw, releasing the statement on every path
                    // once prepareCall has succeeded.
                    procRelate.close();
                  }
                  catch (SQLException e)
                  {
                    // Close failures are only logged, so an exception from the try block still
                    // reaches the caller unchanged.
                    log.warn("Unable to close callable statement for Relate during cleanup.", e);
                  }
                } // end finally
                  
              } // performExecution ();

                          // ---------------------------------------------------------------------- //
                          //                 A T T R I B U T E S   M E T H O D S                    //
                          // ---------------------------------------------------------------------- //

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'TableName'. //
                          //---------------------------------------------------------------------//
          public  void    setTableName
                              ( String TableName   ) // (i)Name of table.
              {
                // Stored until the next execution, which binds it at position 1.
                parameterTableName = TableName;
              } // setTableName ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'RelRowId'. //
                          //---------------------------------------------------------------------//
          public  void    setRelRowId
                              ( String RelRowId   ) // (i)Relate record unique identifier.
              {
                // Bound at position 2 on the next execution.
                parameterRelRowId = RelRowId;
              } // setRelRowId ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'SystemRowIdList'. //
                          //---------------------------------------------------------------------//
          public  void    setSystemRowIdList
                              ( String SystemRowIdList   ) // (i)List of system unique identifiers.
              {
                // Bound at position 3 as one string.
                parameterSystemRowIdList = SystemRowIdList;
              } // setSystemRowIdList ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'KeyList'. //
                          //---------------------------------------------------------------------//
          public  void    setKeyList
                              ( String KeyList   ) // (i)List of key values.
              {
                // Bound at position 4 as one string.
                parameterKeyList = KeyList;
              } // setKeyList ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'KeyType'. //
                          //---------------------------------------------------------------------//
          public  void    setKeyType
                              ( String KeyType   ) // (i)Key type.
              {
                // Bound at position 5.
                parameterKeyType = KeyType;
              } // setKeyType ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'RelationShipType'. //
                          //---------------------------------------------------------------------//
          public  void    setRelationShipType
                              ( String RelationShipType   ) // (i)Relationship type.
              {
                // Bound at position 6.
                parameterRelationShipType = RelationShipType;
              } // setRelationShipType ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'ColumnRowIdList'. //
                          //---------------------------------------------------------------------//
          public  void    setColumnRowIdList
                              ( String ColumnRowIdList   ) // (i)List of column unique identifiers.
              {
                // Bound at position 7 as one string.
                parameterColumnRowIdList = ColumnRowIdList;
              } // setColumnRowIdList ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'ColumnDataList'. //
                          //---------------------------------------------------------------------//
          public  void    setColumnDataList
                              ( String ColumnDataList   ) // (i)List of column data.
              {
                // Bound at position 8 as one string.
                parameterColumnDataList = ColumnDataList;
              } // setColumnDataList ();

                          //---------------------------------------------------------------------//
                          // Assign value to Relate parameter 'Username'. //
                          //---------------------------------------------------------------------//
          public  void    setUsername
                              ( String Username   ) // (i)Username.
              {
                // Bound at position 9.
                parameterUsername = Username;
              } // setUsername ();

                          //---------------------------------------------------------------------//
                          // Obtain value from Relate parameter 'ErrorMessage'.      //
                          //---------------------------------------------------------------------//
          public  String  getErrorMessage
                              ()
              {
                // Position 10 from the most recent call; null before any execution.
                return parameterErrorMessage;
              } // getErrorMessage ();

                          //---------------------------------------------------------------------//
                          // Obtain value from Relate parameter 'ReturnKey'.   //
                          //---------------------------------------------------------------------//
          public  String  getReturnKey
                              ()
              {
                // Position 11 from the most recent call; null before any execution.
                return parameterReturnKey;
              } // getReturnKey ();

                          //---------------------------------------------------------------------//
                          // Obtain value from Relate parameter 'ReturnCode'.  //
                          //---------------------------------------------------------------------//
          public  int     getReturnCode
                              ()
              {
                // Position 12 from the most recent call; 0 before any execution.
                return parameterReturnCode;
              } // getReturnCode ();

} // end ExecutionObjectRelateImpl
