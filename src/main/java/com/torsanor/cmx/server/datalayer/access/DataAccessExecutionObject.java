package com.torsanor.cmx.server.datalayer.access;

/**
 * An object that runs a database procedure or a set of statements as one unit. It is created
 * by DataAccessManager.createExecutionObject, given its parameters through the setters of its
 * own interface, and run by DataAccessManager.execute.
 */
public interface DataAccessExecutionObject
{
    /**
     * Returns the name of the procedure that is executed, used in messages.
     */
    String getProcedureName();

    /**
     * Returns the type of the execution object.
     */
    ExecutionObjectType getType();
}
