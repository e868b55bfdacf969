package com.torsanor.cmx.server.datalayer.access;

/**
 * Inputs are set before executeCommand. The assigned count, error message and rc are read after
 * it.
 */
public interface ExecutionObjectUserMergeAssignment extends DataAccessExecutionObject {

   // Property setters called before execution as needed.
   public void setRowIdUser( String rowIdUser );
   public void setRowIdTable( String rowIdTable );
   public void setMaxAssignment( int maxAssignment );
   public void setAssignmentQuery( String assignmentQuery );


   // Property getters called after the executeCommand method is called.
   public int getRecordsAssignedCount();
   public String getOutErrorMessage();
   public int getRc() ;
   /**
    * This is an input setter even though it is listed with the getters, so it belongs with the
    * calls made before execution.
    */
   public void setMinHubStateVal(int minHubStateVal);


}
