/*
 * Declares the unmerge execution object's contract. Inputs and an OrsAccessEjb go in through
 * setters before the command runs. The unmerged row id, the temporary table list, an error message
 * and a return code come out through getters after executeCommand.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.masterejb.OrsAccessEjb;

public interface ExecutionObjectUnmerge extends DataAccessExecutionObject {

    // Property setters called before execution as needed.
    public void setTableRowId( String tableRowId );
    public void setSystemRowId( String systemRowId );
    public void setSourceObjectPkey( String sourceObjectPkey );
    public void setTreeUnmergeIndicator( int treeUnmergeIndicator );
    public void setJobControlRowId( String jobControlRowId );
    public void setInteractionId( java.lang.Long interactionId );
    public void setUsername( String username );

    public void setOrsAccessEjb( OrsAccessEjb orsAccessEjb );

    // Property getters called after the executeCommand method is called.
    public String getRowIdUnmerged();
    /**
     * In ExecutionObjectUnmergeImpl this is one string whose table names are separated by ~.
     */
    public String getTempTableList();

    public String getErrorMessage();
    public int getReturnCode();
}
