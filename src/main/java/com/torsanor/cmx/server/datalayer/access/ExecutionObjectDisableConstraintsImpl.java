/*
 * Runs the database procedure disable_constraints through JDBC and keeps its results for the
 * caller. A caller sets the table name, key type and the two indicator values with the setters.
 * The adapter then invokes performExecution with a connection, and afterwards the counts, message
 * and return code are read back through the getters. All inputs and outputs live in instance
 * fields, so the setters must run before execution and the getters only carry the procedure's
 * values after it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectDisableConstraintsImpl
        extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectDisableConstraints
    {
        
        
        /**
         * These fields mirror the procedure's parameters: table name, key type, abort indicator
         * and FK indicator go in at positions 1, 2, 3 and 8, and the counts, message and return
         * code come back from positions 4 to 7. The outputs keep their defaults of 0 and null
         * until an execution has read them.
         */
        private String parameterTableName = null;
        private String parameterKeyType = null;
        private int parameterAbortOnFailInd = 0;
        private int parameterDisableCount = 0;
        private int parameterFailedCount = 0;
        private String parameterErrorMessage = null;
        private int parameterRC = 0;
        private int parameterSetFKInd = 0;

        //***********************************************************************
        //Logging
        //***********************************************************************
        private static Category log = Category
            .getInstance(ExecutionObjectDisableConstraints.class);

        public ExecutionObjectDisableConstraintsImpl()
        {
            setType(ExecutionObjectType.DISABLE_CONSTRAINTS);
        }

        @Override
        protected void performExecution(Connection connection) throws Exception
        {
            // The schema qualifier is cmxut by default, but on DB2 the connection's database name
            // is used instead, so on DB2 a database named SALES gives SALES.disable_constraints.
            String procPrefix = "cmxut";
            if (getConnectionData().getDatabaseType().isSameDatabase(
                DatabaseType.DB2))
            {
                procPrefix = getConnectionData().getDatabaseName();
            }
            procPrefix += ".";

            // The call has eight placeholders: positions 1 to 3 and 8 are inputs and 4 to 7 are
            // outputs, and this numbering must match the bindings below and the procedure's own
            // signature.
            CallableStatement procDisableConstraints = connection
                .prepareCall("{ call "
                    +procPrefix+"disable_constraints( ?, ?, ?, ?, ?, ?, ?, "
                    +"? )"
                    +"}");

            try
            {

                procDisableConstraints.setString(
                    1, parameterTableName);
                log.debug("Parameter TableName = "
                        + parameterTableName);
                
                procDisableConstraints.setString(
                    2, parameterKeyType);
                log.debug("Parameter KeyType = "
                        + parameterKeyType);
                
                procDisableConstraints.setInt(
                    3, parameterAbortOnFailInd);
                log.debug("Parameter AbortOnFailInd = "
                        + parameterAbortOnFailInd);
                
                // The last placeholder is bound here, out of numeric order; JDBC binds by index,
                // so only the index matters and not the order of these calls.
                procDisableConstraints.setInt(
                    8, parameterSetFKInd);
                log.debug("Parameter SetFKInd = "
                    + parameterSetFKInd);

                // Output slots must be registered before execute, or the getInt and getString
                // reads after the call cannot retrieve them.
                procDisableConstraints
                    .registerOutParameter(4, Types.INTEGER);
                    
                procDisableConstraints
                    .registerOutParameter(5, Types.INTEGER);
                    
                procDisableConstraints
                    .registerOutParameter(6, Types.VARCHAR);
                    
                procDisableConstraints
                    .registerOutParameter(7, Types.INTEGER);

                procDisableConstraints.execute();
                procDisableConstraints.clearWarnings();
                
                String errorMessage = null;
                
                // All four outputs are stored in fields before the return code is checked, so the
                // getters still report the counts and message when the call ends in a
                // DataAccessException.
                parameterDisableCount = procDisableConstraints
                    .getInt(4);
                log.debug("Out parameter value DisableCount = "
                    +parameterDisableCount);
                    
                parameterFailedCount = procDisableConstraints
                    .getInt(5);
                log.debug("Out parameter value FailedCount = "
                    +parameterFailedCount);

                parameterErrorMessage = procDisableConstraints
                    .getString(6);
                log.debug("Out parameter value ErrorMessage = "
                    +parameterErrorMessage);

                parameterRC = procDisableConstraints
                    .getInt(7);
                log.debug("Out parameter value RC = "
                    +parameterRC);
                    
                    // The local copy lets the fallback text below go into the exception without
                    // replacing the message kept in the field.
                    errorMessage = parameterErrorMessage;

                //**********************************************************
                // Examine return code and error message
                // to see if an error occurred
                //**********************************************************
                if (parameterRC != 0)
                {
                    // Improvise Error Message
                    if (errorMessage == null)
                    {
                        // This fallback is used only when the procedure reports failure without a
                        // message; for example RC 3 with a null message throws
                        // DataAccessException(3, this text, cmxut.disable_constraints, null,
                        // false).
                        errorMessage =
                            "Error executing procedure DisableConstraints.";
                    }

                    // Throw Data Access Exception
                    throw new DataAccessException(
                            parameterRC,
                            errorMessage,
                            procPrefix+"disable_constraints", null, false);
                }
            }

            finally
            {
                try
                {
                    // A failure to close is only logged, so it neither replaces an exception
                    // already thrown from the try block nor fails an otherwise successful call.
                    procDisableConstraints.close();
                }
                catch (SQLException e)
                {
                    log
                        .warn(
                            "Unable to close callable statement for DisableConstraints during cleanup.",
                            e);
                }
            }

        }

        public void setTableName(
            String parameterTableName)
        {
            this.parameterTableName = parameterTableName;
        }

        public void setKeyType(
            String parameterKeyType)
        {
            this.parameterKeyType = parameterKeyType;
        }

        public void setAbortOnFailInd(
            int parameterAbortOnFailInd)
        {
            this.parameterAbortOnFailInd = parameterAbortOnFailInd;
        }

        public int getDisableCount()
        {
            return parameterDisableCount;
        }

        public int getFailedCount()
        {
            return parameterFailedCount;
        }

        public String getErrorMessage()
        {
            return parameterErrorMessage;
        }

        public int getRC()
        {
            // A nonzero value here is the one that made performExecution throw.
            return parameterRC;
        }

        /**
         * The value is bound at position 8, the last placeholder of the call.
         */
        public void setSetFKInd(
            int parameterSetFKInd)
        {
            this.parameterSetFKInd = parameterSetFKInd;
        }
        
}
