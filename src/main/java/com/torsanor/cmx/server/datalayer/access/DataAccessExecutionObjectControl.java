package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * The control side of an execution object, used by DataAccessManager to run it.
 */
public interface DataAccessExecutionObjectControl extends DataAccessExecutionObject
{
    /**
     * Sets the user on whose behalf the execution object runs.
     */
    void setExecutingUser(String userName, String userRowId);

    /**
     * Runs the execution object on a connection of the connection data given.
     */
    void execute(ConnectionData connectionData) throws DataAccessException;
}
