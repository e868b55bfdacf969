package com.torsanor.cmx.server.datalayer.access;

/**
 * Inputs for the unrelate procedure are set before executeCommand. The error message and return
 * code are read after it.
 */
public interface ExecutionObjectUnrelate extends DataAccessExecutionObject {

    // Property setters called before execution as needed.
    public void setTableName( String tableName );
    public void setUnrelateType( String unrelateType );
    public void setRelRowId( String relRowId );
    public void setRowIdObjectList( String rowIdObjectList );
    public void setUsername( String username );

    // Property getters called after the executeCommand method is called.
    public String getErrorMessage();
    public int getReturnCode();
}
