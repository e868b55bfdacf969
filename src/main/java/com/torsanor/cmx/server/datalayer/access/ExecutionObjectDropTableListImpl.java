/*
 * Calls the database procedure drop_table_in_list with one list of tables and keeps the
 * procedure's message and return code. The list is set first. performExecution then builds the
 * schema-qualified call, binds it and stores both outputs in fields that getErrorMessage and
 * getReturnCode expose afterwards. A nonzero return code ends the execution with a
 * DataAccessException, thrown after the outputs have been stored.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectDropTableListImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectDropTableList {
        
        private String parameterTableList = null;
        private String parameterErrorMessage = null;
        private int parameterReturnCode = 0;
        
        //***********************************************************************
        //Logging
        //***********************************************************************
        private static Category log = Category
            .getInstance(ExecutionObjectDropTableList.class);
            
        public ExecutionObjectDropTableListImpl()
        {
            setType(ExecutionObjectType.DROP_TABLE_LIST);
        }
        @Override
        protected boolean executeInTransaction() {
            // Oracle runs this procedure outside a transaction while every other database type
            // runs it inside one; the choice is made on each execution from the connection's
            // database type.
            return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
        }
    
        @Override
        protected void performExecution(Connection connection) throws Exception
        {
            //*****************************************************************************
            // Prepare Prefix
            //*****************************************************************************
            String procPrefix = "cmx";
            // The prefix is chosen in three steps: cmx by default, cmxut on Oracle and the
            // database name on DB2. The DB2 check comes last, so on DB2 the database name wins; a
            // database named SALES yields SALES.drop_table_in_list.
            if (getConnectionData().getDatabaseType().isSameDatabase(
                    DatabaseType.ORACLE))
                {
                procPrefix = "cmxut";
            }

            if (getConnectionData().getDatabaseType().isSameDatabase(
                    DatabaseType.DB2))
                {
                procPrefix = getConnectionData().getDatabaseName();
            }
            procPrefix += ".";
            
            // There are three placeholders: the list goes in at position 1, and the message and
            // return code come back at positions 2 and 3.
            CallableStatement procDropTableList = connection
                .prepareCall("{ call "
                    +procPrefix+"drop_table_in_list( ?, " 
                    + "?, ? )"
                    +"}");
    
            try
            {
                // The whole list is passed as a single string value; nothing here splits or checks
                // it, so its format is whatever the procedure accepts.
                procDropTableList.setString(
                    1, parameterTableList);
                log.debug("Parameter TableList = "
                        + parameterTableList);
                
                procDropTableList
                    .registerOutParameter(2, Types.VARCHAR);
                    
                procDropTableList
                    .registerOutParameter(3, Types.INTEGER);
    
                procDropTableList.execute();
    
                procDropTableList.clearWarnings();
                
                String errorMessage = null;
                
                // Outputs are copied into fields before the check below, so the getters reflect
                // the last call even when it throws.
                parameterErrorMessage = procDropTableList
                    .getString(2);
                log.debug("Out parameter value ErrorMessage = "
                    +parameterErrorMessage);
                    
                parameterReturnCode = procDropTableList
                    .getInt(3);
                log.debug("Out parameter value ReturnCode = "
                    +parameterReturnCode);
                    
                // The local copy keeps the fallback text below out of the field that
                // getErrorMessage returns.
                errorMessage = parameterErrorMessage;
    
                //**********************************************************
                // Examine return code and error message
                // to see if an error occurred
                //**********************************************************
                if (parameterReturnCode != 0)
                {
                    // Improvise Error Message
                    if (errorMessage == null)
                    {
                        // This text is used only when the return code is nonzero and the message
                        // is null. For return code 5 and no message on a non-Oracle, non-DB2
                        // database, the exception carries 5, this text and the name
                        // cmx.drop_table_in_list.
                        errorMessage =
                            "Error executing procedure DropTableList.";
                    }

                    // Throw Data Access Exception
                    throw new DataAccessException(
                            parameterReturnCode,
                            errorMessage,
                            procPrefix+"drop_table_in_list", null, false);
                }
            }
    
            finally
            {
                try
                {
                    // Close failures are only logged, so an exception from the call itself is not
                    // replaced.
                    procDropTableList.close();
                }
                catch (SQLException e)
                {
                    log
                        .warn(
                            "Unable to close callable statement for DropTableList during cleanup.",
                            e);
                }
            }
    
        }
        public void setTableList(
            String parameterTableList)
        {
            this.parameterTableList = parameterTableList;
        }

        public String getErrorMessage()
        {
            return parameterErrorMessage;
        }

        public int getReturnCode()
        {
            return parameterReturnCode;
        }
}
