/*
 * Contract for calling any stored procedure by name with a mixed parameter array, then reading
 * whether it ran and its optional message and return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectExecuteProcedure 
                extends DataAccessExecutionObjectControl {
        
                /**
                 * A string element equal to one of these markers marks an output slot rather than
                 * an input value.
                 */
                public final static String RETURN_CODE = "RETURN_CODE";
                public final static String ERR_MSG = "ERR_MSG";
        
                void setProcedure(String procedure);
                void setParameters(Object[] parameters);
                boolean getExecutionResult();
                String getOutParamErrMsg();
                int getOutParamReturnCode();
}
