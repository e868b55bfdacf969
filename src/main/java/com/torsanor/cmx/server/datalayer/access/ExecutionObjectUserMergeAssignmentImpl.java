package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Concrete implementation of the database procedure <code>UserMergeAssignment</code>.
 */
public class ExecutionObjectUserMergeAssignmentImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectUserMergeAssignment {
	
	private String parameterRowIdUser = null;
	private String parameterRowIdTable = null;
	private int parameterMaxAssignment = 0;
	private String parameterAssignmentQuery = null;
	private int parameterRecordsAssignedCount = 0;
	private String parameterOutErrorMessage = null;
	private int parameterRc = 0;
	/**
	 * Defaults to 1, unlike the other in parameters, so a caller that never calls
	 * setMinHubStateVal still binds 1 to parameter 8.
	 */
	private int parameterMinHubStateVal = 1;
	
    private static Category log = Category.getInstance(ExecutionObjectUserMergeAssignment.class);
		
	/**
	 * Create a new implementation of the execution object to execute the procedure
	 * UserMergeAssignment.
	 */
	public ExecutionObjectUserMergeAssignmentImpl() {
		super();
		setType(ExecutionObjectType.USER_MERGE_ASSIGNMENT);		
	}
	
	/**
	 * Runs the procedure once with the current in parameters and copies the three out parameters
	 * into fields. It throws when the return code is non-zero. The statement is closed on every
	 * path.
	 */
	protected void performExecution(Connection connection) throws Exception {
        // create prefix for proc call based on database type
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            procPrefix = "cmxmm";
        
        // This check comes after the Oracle one, so on DB2 it decides the prefix.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
            procPrefix = getConnectionData().getDatabaseName();
        
        procPrefix += ".";
		CallableStatement procUserMergeAssignment = 
            connection.prepareCall("{ call "+ procPrefix + "user_merge_assignment( ?, ?, ?, ?, ?, ?, ?, ? )}");
		try {
			// Set the in parameters
			procUserMergeAssignment.setString(1,this.parameterRowIdUser);
            log.debug("Parameter RowIdUser = " + parameterRowIdUser); 
			procUserMergeAssignment.setString(2,this.parameterRowIdTable);
            log.debug("Parameter RowIdTable = " + parameterRowIdTable); 
			procUserMergeAssignment.setInt(3,this.parameterMaxAssignment);
            log.debug("Parameter MaxAssignment = " + parameterMaxAssignment); 
			procUserMergeAssignment.setString(4,this.parameterAssignmentQuery);
            log.debug("Parameter AssignmentQuery = " + parameterAssignmentQuery); 
			// Positions follow the procedure signature, not the order of the calls. Parameters 1
			// to 4 and 8 are inputs, and 5 to 7 are the outputs registered below.
			procUserMergeAssignment.setInt(8, parameterMinHubStateVal);
            log.debug("Parameter MinHubStateVal = " + parameterMinHubStateVal); 

            // Flag the out parameters
			procUserMergeAssignment.registerOutParameter(5,Types.INTEGER);
			procUserMergeAssignment.registerOutParameter(6,Types.VARCHAR);
			procUserMergeAssignment.registerOutParameter(7,Types.INTEGER);

            //execute the procedure    
			procUserMergeAssignment.execute();
			procUserMergeAssignment.clearWarnings();
            
            String errorMessage = null;

            // The out values are stored before the return code is checked, so the getters still
            // report them after the exception below is thrown.
            this.parameterRecordsAssignedCount = procUserMergeAssignment.getInt(5);
            log.debug("Out parameter value RecordsAssignedCount = " + parameterRecordsAssignedCount);
		
            this.parameterOutErrorMessage = procUserMergeAssignment.getString(6);  
            log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
            errorMessage = this.parameterOutErrorMessage;

            this.parameterRc = procUserMergeAssignment.getInt(7);
            log.debug("Out parameter value Rc = " + parameterRc);
            
            // if there was an error it should be thrown here as an exception
            if (this.parameterRc != 0) {

               // make sure there is an error message
    	       if (errorMessage == null)
               	  errorMessage = "Error executing procedure UserMergeAssignment.";

    	       // A non-zero Rc always becomes a DataAccessException. A null message from the
    	       // procedure is replaced by a fixed text, and the qualified procedure name goes with
    	       // it.
    	       throw new DataAccessException(parameterRc, errorMessage, procPrefix + "user_merge_assignment", null, false);            
            }
		}
		finally {
            try {
                procUserMergeAssignment.close();
            }
            catch (SQLException e) {
                // A failure to close is only logged, so it cannot replace the outcome or exception
                // of the call itself.
                log.warn("Unable to close callable statement for UserMergeAssignment during cleanup.",e);
            }
		}
	}
	
	/**
	 * Set the RowIdUser parameter value.
	 * @param parameterRowIdUser Value of this parameter.
	 */
	public void setRowIdUser(String parameterRowIdUser) {
		this.parameterRowIdUser = parameterRowIdUser;
	}

	/**
	 * Set the RowIdTable parameter value.
	 * @param parameterRowIdTable The value of this parameter.
	 */
	public void setRowIdTable(String parameterRowIdTable) {
		this.parameterRowIdTable = parameterRowIdTable;
	} 	 	 

	/**
	 * Set the MaxAssignment parameter value.
	 * @param parameterMaxAssignment The value of this parameter.
	 */
	public void setMaxAssignment(int parameterMaxAssignment) {
		this.parameterMaxAssignment = parameterMaxAssignment;
	} 	 	 

	/**
	 * Set the AssignmentQuery parameter value.
	 * @param parameterAssignmentQuery The value of this parameter.
	 */
	public void setAssignmentQuery(String parameterAssignmentQuery) {
		this.parameterAssignmentQuery = parameterAssignmentQuery;
	} 	 	 

	/**
	 * Get the RecordsAssignedCount out parameter value.
	 * @return Value of this parameter.
	 */
	public int getRecordsAssignedCount() {
		return this.parameterRecordsAssignedCount;
	}
	   	 


	/**
	 * Get the OutErrorMessage out parameter value.
	 * @return Value of this parameter.
	 */
	public String getOutErrorMessage() {
		return this.parameterOutErrorMessage;
	}
	   	 


	/**
	 * Get the Rc out parameter value.
	 * @return Value of this parameter.
	 */
	public int getRc() {
		return this.parameterRc;
	}

	/**
	 * Set the MinHubStateVal in parameter value.
	 * @param parameterMinHubStateVal The value of this parameter.
	 */
	public void setMinHubStateVal(int parameterMinHubStateVal) {
		this.parameterMinHubStateVal = parameterMinHubStateVal;
	}
}
