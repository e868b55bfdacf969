/*
 * Calls any named stored procedure with a caller-supplied parameter array and captures an optional
 * error message and return code output. Whenever a parameter array is set, the executing user is
 * added as one extra string argument. setProcedure and setParameters fill the fields;
 * performExecution builds the JDBC call text, binds each element according to its type, and reads
 * back the outputs whose positions it recorded while binding. Marker strings in the array choose
 * where the output slots sit. executionResult becomes true only after the call and the output
 * reads finish.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

public class ExecutionObjectExecuteProcedureImpl 
                extends DataAccessExecutionObjectAdapter 
                implements DataAccessExecutionObjectControl, 
                                ExecutionObjectExecuteProcedure {
                        
                /**
                 * The name is placed verbatim into the call text; on DB2 it is prefixed with the
                 * database name.
                 */
                private String procedureName;
                private Object[] parameters=null;
                private boolean executionResult=false;
                
                /**
                 * This holds the 1-based position of the ERR_MSG output, or 0 while none is
                 * registered; the output is read after execute only when the value is positive.
                 */
                private int errMsgIndex;
                private String outParamErrMsg;
                
                /**
                 * This holds the 1-based position of the RETURN_CODE output, or 0 while none is
                 * registered.
                 */
                private int returnCodeIndex;
                private int outParamReturnCode;
        
                //***********************************************************************
                //Logging
                //***********************************************************************
                private static Category log = Category.getInstance(ExecutionObjectExecuteProcedureImpl.class);

                public ExecutionObjectExecuteProcedureImpl() {
                                setType(ExecutionObjectType.EXECUTE_PROCEDURE);
                }
                
                @Override
                protected boolean executeInTransaction() {               
                                // The call runs with autocommit switched on in performExecution
                                // instead of inside a transaction.
                                return false;
                }
                
                @Override
                protected void performExecution(Connection connection) throws SQLException {
                                String parameterList = "";
                                // Autocommit makes the procedure's work commit as part of the call
                                // itself.
                                connection.setAutoCommit(true);
                                
                                // one placeholder more than parameters, for the executing user
                                if (parameters != null) {
                                                // The loop runs length+1 times, so three parameters
                                                // give four question marks, one of them for the user
                                                // name. With a null array the list stays empty and
                                                // the call has no arguments at all.
                                                for (int i = 0; i < parameters.length+1; i++) {
                                                                parameterList = StringUtil
                                                                                .addToStringList(parameterList, "?");
                                                }
                                }

                                String jdbcProcCall = null;
                                                                
                                // Only DB2 qualifies the procedure name with the database name, so
                                // procedure P on database D becomes {call D.P(...)}; other
                                // database types use the name as given.
                                if (!getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                                    jdbcProcCall = "{call " + procedureName + "(" + parameterList + ")}";
                                } else {
                                    jdbcProcCall = "{call " 
                                                   + getConnectionData().getDatabaseName() 
                                                   + "." + procedureName + "(" + parameterList + ")}";                                    
                                }

                                CallableStatement procedure = connection.prepareCall(jdbcProcCall);
                
                                try {
                                                log.debug("Preparing call: " + jdbcProcCall);
                                                if (parameters != null) {
                                                                // parameterIndex tracks the JDBC position and can
                                                                // run ahead of i, because the user name takes a slot
                                                                // of its own.
                                                                int parameterIndex = 0;
                                                                // With fewer than two elements the user slot follows the last element.
                                                                if (parameters.length < 2) {
                                                                                // With no elements the user goes to position 1; with
                                                                                // one element, that element takes position 1 and the
                                                                                // user takes position 2.
                                                                                procedure.setString(parameters.length + 1, getExecutingUser());
                                                                                log.debug("Call parameter username: " + (parameters.length + 1) + " for " + procedureName + " = "
                                                                                                + getExecutingUser());
                                                                }
                                                                
                                                                for (int i = 0; i < parameters.length; i++) {
                                                                                parameterIndex++;                                                                                                                                                                                                
                                                                                
                                                                                Object parameterValue = parameters[i];
                                                                                boolean outParameter = false;
                                                                                String typeString = "VARCHAR";
                                                                                
                                                                                // From two elements on, the user is bound at
                                                                                // position 2, between the first and second element,
                                                                                // and every later element shifts up by one. For
                                                                                // three elements the positions are element 0 at 1,
                                                                                // user at 2, element 1 at 3 and element 2 at 4.
                                                                                if (i == 1) {
                                                                                                procedure.setString(parameterIndex, getExecutingUser());                                                        
                                                                                                log.debug("Call parameter username: "+parameterIndex + " for " + procedureName + " = "
                                                                                                                + getExecutingUser());                                        
                                                                                                parameterIndex++;
                                                                                }
                                                                                
                                                                                // A null element is sent as a VARCHAR null; the
                                                                                // local value becomes the text NULL only so the log
                                                                                // line below can print it.
                                                                                if(parameterValue == null) {
                                                                                    parameterValue = "NULL";
                                                                                    procedure.setNull(parameterIndex, Types.VARCHAR);  
                                                                                }else if (parameterValue instanceof String) {                                    
                                                                                        String string = (String) parameterValue;
                                                                                        
                                                                                        // Markers are compared after trimming, so
                                                                                        // surrounding spaces still mark an output. A
                                                                                        // RETURN_CODE marker registers an INTEGER output and
                                                                                        // remembers its position for reading after execute.
                                                                                        if (string.trim().equals(ExecutionObjectExecuteProcedure.RETURN_CODE)) {
                                                                                                typeString = "INT";
                                                                                                procedure.registerOutParameter(parameterIndex, Types.INTEGER);
                                                                                                returnCodeIndex = parameterIndex;
                                                                                                outParameter = true;
                                                                                        } else if (string.trim().equals(ExecutionObjectExecuteProcedure.ERR_MSG)) {                                                                                                
                                                                                                // An ERR_MSG marker registers a VARCHAR output and
                                                                                                // remembers its position in the same way.
                                                                                                procedure.registerOutParameter(parameterIndex, Types.VARCHAR);
                                                                                                errMsgIndex = parameterIndex;
                                                                                                outParameter = true;
                                                                                        } else {
                                                                                                // Any other string is an ordinary input value.
                                                                                                procedure.setString(parameterIndex, string);
                                                                                        }                                        
                                                                                } else if (parameterValue instanceof Integer){
                                                                                        typeString = "INT";
                                                                                        Integer integer = (Integer) parameterValue;
                                                                                        procedure.setInt(parameterIndex, integer.intValue());
                                                                                } else if (parameterValue instanceof NullValueDescriptor) {
                                                                                    // A NullValueDescriptor sends a typed null using the
                                                                                    // type code it carries; the nested checks below only
                                                                                    // pick a label for the log.
                                                                                    NullValueDescriptor descriptor = (NullValueDescriptor) parameterValue;
                                                                                    procedure.setNull(parameterIndex, descriptor.getType());
                                                                                    
                                                                                    if (descriptor.getType() == Types.INTEGER) {
                                                                                        typeString = "INT";
                                                                                    } else {
                                                                                        if (descriptor.getType() == Types.VARCHAR) {
                                                                                            typeString = "VARCHAR";
                                                                                        } else {
                                                                                            if (descriptor.getType() == Types.CHAR) {
                                                                                                typeString = "CHAR";
                                                                                            } else {
                                                                                                typeString = "UNKNOWN";
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                
                                                                                // typeString and outParameter feed only this debug
                                                                                // line and have no effect on binding.
                                                                                log.debug("Call parameter (" + typeString + "/" + (outParameter ? "out" : "in")
                                                                                                + "): " + parameterIndex + " for " + procedureName
                                                                                                + " = " + parameterValue.toString());
                                                                                
                                                                }                
                                }
                                // If the array holds more than one marker of a kind, each one is
                                // registered, but only the last position recorded for that kind is
                                // read.
                                procedure.execute();                                
                                                                
                                // Outputs are read only when a marker registered them; without
                                // markers the two output fields keep their current values.
                                if (errMsgIndex > 0) {                                
                                                outParamErrMsg = procedure.getString(errMsgIndex);
                                                log.debug("Out parameter value ErrorMessage = " + outParamErrMsg);
                                }
                                
                                if (returnCodeIndex > 0) {                                
                                                outParamReturnCode = procedure.getInt(returnCodeIndex);
                                                log.debug("Out parameter value ReturnCode = " + outParamReturnCode);
                                }
                                // This line is reached only when execute and the output reads
                                // complete; an SQLException skips it and propagates once the
                                // statement is closed.
                                executionResult = true;
                                
                                } finally {                
                                                try {
                                                                // Close errors are logged and swallowed, so they
                                                                // never replace an exception from the call.
                                                                procedure.close();
                                                } catch (SQLException e) {
                                                                log.warn("Unable to close callable statement for ExecutionProcedure during cleanup.", e);
                                                }
                                }
                
                }

                public void setProcedure(String procedureName) {
                                this.procedureName = procedureName;
                }

                /**
                 * The array is copied into a new one of the same length, so later changes to the
                 * caller's array do not alter the call, while the elements themselves are shared.
                 * The argument must not be null, because its length is read directly.
                 */
                public void setParameters(Object[] parameters) {
                                this.parameters = new Object[parameters.length];                
                                System.arraycopy(parameters, 0, this.parameters, 0, parameters.length);
                }
                
                /**
                 * This is true once a call has completed in performExecution.
                 */
                public boolean getExecutionResult(){
                                return this.executionResult;
                }
                
                public String getOutParamErrMsg(){
                                return outParamErrMsg;
                }
                
                public int getOutParamReturnCode(){
                                return outParamReturnCode;
                }
}
