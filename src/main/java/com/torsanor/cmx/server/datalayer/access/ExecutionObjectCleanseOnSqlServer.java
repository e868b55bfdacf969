package com.torsanor.cmx.server.datalayer.access;

/**
 * Data layer execution object for executing DMR stored procedure
 * CleanseOnSqlServer.
 */
public interface ExecutionObjectCleanseOnSqlServer extends DataAccessExecutionObject
{
    /**
     * Set database server.
     *
     * @param parameterDatabaseServer new value with which to update property.
     */
    public void setDatabaseServer( final String parameterDatabaseServer );

    /**
     * Set database name.
     *
     * @param parameterDatabaseName new value with which to update property.
     */
    public void setDatabaseName( final String parameterDatabaseName );

    /**
     * Set user name.
     *
     * @param parameterUserName new value with which to update property.
     */
    public void setUserName( final String parameterUserName );

    /**
     * Set password.
     *
     * @param parameterPassword new value with which to update property.
     */
    public void setPassword( final String parameterPassword );

    /**
     * Set staging table row id.
     *
     * @param parameterStagingTableRowId new value with which to update property.
     */
    public void setStagingTableRowId( final String parameterStagingTableRowId );

    /**
     * Set table object row id.
     *
     * @param parameterTableObjectRowId new value with which to update property.
     */
    public void setTableObjectRowId( final String parameterTableObjectRowId );

    /**
     * Set is in run synch.
     *
     * @param parameterInRunSynch new value with which to update property.
     */
    public void setInRunSynch( final String parameterInRunSynch );

    /**
     * Get error message.
     *
     * @return the property value.
     */
    public String getErrorMessage();
}
