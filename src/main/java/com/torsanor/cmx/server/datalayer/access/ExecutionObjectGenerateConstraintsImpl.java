package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Implementation of a method object that calls database function generateConstraints.
 */
public class ExecutionObjectGenerateConstraintsImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectGenerateConstraints
{
    /** 
     * TableName is a table name to generate constraints that link
     * table to possible parent.  For example BON_BASEOBJECT produces 
     * BON_XREF.FK_BON_ONE_FROM_BON_BASEOBJECT. 
     **/
    private String parameterTableName = null;
    
    /** Parameter KeyType specifies what type of ROWID constraint to be generated. */
    private String parameterKeyType = null;
    
    /** Parameter AbortOnFail if set to a nonzero value will cause the stored
     * procedure to exit immediately if the routine is unable to generate
     * a constraint otherwise the procedure continues on to other tables 
     **/
    private int parameterAbortOnFailInd = 0;
    
    /** CreateCount is the number of objects created. */
    private int parameterCreateCount = 0;
    /** FailedCount is the number of objects that could not be created. */
    private int parameterFailedCount = 0;
    /** ErrorMessage is an error message if RC is nonzero. */
    private String parameterErrorMessage = null;
    /** RC is the return code for which any nonzero value should be checked with the ErrorMessage. */
    private int parameterRC = 0;
    /** SetFK if true will set the foreign constraint. */
    private int parameterSetFKInd = 0;

    /** The Apache Log4j logger. */
    private static Category log = Category.getInstance(ExecutionObjectGenerateConstraints.class);

    /** Default Constructor. */
    public ExecutionObjectGenerateConstraintsImpl()
    {
        super();
        setType(ExecutionObjectType.GENERATE_CONSTRAINTS);
    }

    /**
     * To generate FK constraints based on parameter KeyType
     *
     * @param conn the database connection to be used if needed
     *
     * @throws Exception if an error occurred while processing
     */
    protected void performExecution(Connection conn)
        throws Exception 
    {
        //
        // Error message is NULL if parameter RC is zero.
        //
        // string to store procedure name prefix used in troubleshooting
        String procPrefix = "cmxut";
        // On DB2 the procedure is qualified by the database name, on every other database by
        // cmxut. A dot follows either way, so "cmxut" gives "cmxut.generate_constraints".
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName();
        }                  
        procPrefix += ".";        
 
        // The eight placeholders follow the procedure's own order. 1-3 and 8 are inputs: table
        // name, key type, abort flag and set-FK flag. 4-7 are outputs: create count, failed count,
        // error message and return code. The indexes below must keep this order.
        CallableStatement procGenerateConstraints = conn.prepareCall("{ call " + procPrefix + "generate_constraints( ?, ?, ?, ?, ?, ?, ?, ? )}");

        // Fields never set are passed as their defaults: null for the table name and key type, 0
        // for the abort and set-FK indicators.
        try
        {
        	// Parameter TableName is a table name to generate constraints that link table to possible parent.
        	// For example BON_BASEOBJECT produces BON_XREF.FK_BON_ONE_FROM_BON_BASEOBJECT
        	procGenerateConstraints.setString(1,parameterTableName);
        	log.debug("Parameter TableName = "+parameterTableName);
        	// KeyType specifies what type of ROWID constraint to be generated
                                                                                 
        	// If ALL - set physical FK constraints. In addition is shadow tables
        	//          have associated triggers defined they are also created.
        	// If ADOS - set logical FK constraint only for ADORA table.
        	// If PHYS - set physical FK constraint

        	// For all types if in addition shadow table has associated trigger define
        	// it is also created with the exception for GUID.

        	procGenerateConstraints.setString(2,parameterKeyType);
        	log.debug("Parameter KeyType = "+parameterKeyType);

        	// Parameter AbortOnFail if set to a nonzero value will cause the stored procedure
        	// to exit immediately if the routine is unable to generate a constraint
        	// otherwise the procedure continue on to other tables
        	procGenerateConstraints.setInt(3,parameterAbortOnFailInd);
        	log.debug("Parameter AbortOnFailInd = "+parameterAbortOnFailInd);

        	// Parameter SetFK if nonzero will set the foreign constraint
        	procGenerateConstraints.setInt(8,parameterSetFKInd);
        	log.debug("Parameter SetFKInd = "+parameterSetFKInd);

        	// CreateCount is the number of objects created
        	procGenerateConstraints.registerOutParameter(4,Types.INTEGER);
        	// FailedCount is the number of objects that could not be created
        	procGenerateConstraints.registerOutParameter(5,Types.INTEGER);
        	// Error message is NULL if parameter RC is zero
        	procGenerateConstraints.registerOutParameter(6,Types.VARCHAR);
        	// RC the return code for this method
        	procGenerateConstraints.registerOutParameter(7,Types.INTEGER);

        	// run the procedure
        	procGenerateConstraints.execute();

        	// Clear out warnings since they are not errors.
        	procGenerateConstraints.clearWarnings();
                                                                                                                                                              
        	// Warnings from the call are cleared without being inspected, so only RC decides
        	// failure.
        	String errorMessage = null;
                                                                                                                                                              
        	// Retrieve count of records created by procedure
        	parameterCreateCount = procGenerateConstraints.getInt(4);
        	// getInt returns 0 for an SQL NULL, so a count the procedure leaves unset reads as 0.
        	log.debug("Out parameter value CreateCount = "+parameterCreateCount);
        	// Retrieve failed count
        	parameterFailedCount = procGenerateConstraints.getInt(5);
        	log.debug("Out parameter value FailedCount = "+parameterFailedCount);
        	// Retrieve error message returned by procedure
        	parameterErrorMessage = procGenerateConstraints.getString(6);
        	log.debug("Out parameter value ErrorMessage = "+parameterErrorMessage);
        	// Retrieve return code from stored procedure.
        	parameterRC = procGenerateConstraints.getInt(7);
        	// All out fields are assigned before RC is checked, so the getters report this call's
        	// values even when it throws.
        	log.debug("Out parameter value RC = "+parameterRC);

        	// Check the error message if the procedure has not failed
        	errorMessage = parameterErrorMessage;
                                                                                                                                                                   
        	// Any nonzero RC is a failure, whatever the counts say. A null message from the
        	// procedure is replaced with a fixed text, so the exception always carries one.
        	if(parameterRC != 0){
        		// Set error message if the procedure failed and the error message is null
        		if(errorMessage == null) {
        			// create error message
        			errorMessage = "Error executing procedure GenerateConstraints.";
        		}
                                                                                                                                                                    
        		// The exception carries the RC and the qualified procedure name, e.g.
        		// "cmxut.generate_constraints".
        		throw new DataAccessException(parameterRC, errorMessage, procPrefix + "generate_constraints", null, false);
        	} 
        } 
        finally
        {
            try
            {
                procGenerateConstraints.close();
            }
            catch (SQLException sqle)
            {
                // Close failures are only logged, so they cannot replace an exception thrown by
                // the call.
                log.warn("Unable to close callable statement for GenerateConstraints during cleanup.", sqle);
            }
        } 
    } 

    // ********************************** implementation of ExecutionObjectGenerateConstraints *********************
    
    /** 
     * Parameter TableName is a table name to generate constraints that 
     * link table to possible parent.  For example BON_BASEOBJECT produces 
     * BON_XREF.FK_BON_ONE_FROM_BON_BASEOBJECT
    **/
    public void setTableName(String parameterTableName)
    {
        this.parameterTableName = parameterTableName;
    }
    
    public void setKeyType( String parameterKeyType )
    {
        this.parameterKeyType = parameterKeyType;
    }
    
    public void setAbortOnFailInd(int parameterAbortOnFailInd)
    {
        this.parameterAbortOnFailInd = parameterAbortOnFailInd;
    }
    
    /**
     * The getters return 0 or null until performExecution has read the outputs, and after that
     * hold the last call's values.
     */
    public int getCreateCount()
    {
        return parameterCreateCount;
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
        return parameterRC;
    }
    
    public void setSetFKInd(int parameterSetFKInd)
    {
        this.parameterSetFKInd = parameterSetFKInd;
    }

}
