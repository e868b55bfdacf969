package com.torsanor.cmx.server.datalayer.access;

/**
 * Data layer execution object for executing DMR stored procedure CleansePut.
 */
public interface ExecutionObjectCleansePut extends DataAccessExecutionObject
{
    /**
     * Set system row id.
     *
     * @param parameterSystemRowId new value with which to update property.
     */
    public void setSystemRowId( final String parameterSystemRowId );

    /**
     * Set staging table name.
     *
     * @param parameterStagingTableName new value with which to update property.
     */
    public void setStagingTableName( final String parameterStagingTableName );

    /**
     * Set key type.
     *
     * @param parameterKeyType new value with which to update property.
     */
    public void setKeyType( final String parameterKeyType );

    /**
     * Set column name list.
     *
     * @param parameterColumnNameList new value with which to update property.
     */
    public void setColumnNameList( final String parameterColumnNameList );

    /**
     * Set column data list.
     *
     * @param parameterColumnDataList new value with which to update property.
     */
    public void setColumnDataList( final String parameterColumnDataList );

    /**
     * Set username.
     *
     * @param parameterUsername new value with which to update property.
     */
    public void setUsername( final String parameterUsername );

    /**
     * Get return key.
     *
     * @return the property value.
     */
    public String getReturnKey();

    /**
     * Get error message.
     *
     * @return the property value.
     */
    public String getErrorMessage();

    /**
     * Get return code.
     *
     * @return the property value.
     */
    public int getReturnCode();
}
