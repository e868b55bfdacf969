package com.torsanor.cmx.server.datalayer.access;

/**
 * Data layer execution object for executing DMR stored procedure
 * CompileInvalids.
 */
public interface ExecutionObjectCompileInvalids extends DataAccessExecutionObject
{
    /**
     * Set raise exceptions.
     *
     * @param parameterRaiseExceptions new value with which to update property.
     */
    public void setRaiseExceptions( final int parameterRaiseExceptions );
}
