package com.torsanor.cmx.server.datalayer.access;

/**
 * The parameters and results of the DropDatabaseLink execution object (see ExecutionObjectDropDatabaseLinkImpl).
 */
public interface ExecutionObjectDropDatabaseLink extends DataAccessExecutionObject
{
    void setLinkName(String linkName);
}
