package com.torsanor.cmx.server.datalayer.repository;

import com.torsanor.cmx.server.datalayer.ConnectionData;

/**
 * A repository object that checks, before it is deleted, that no other object depends on it.
 */
public interface ReposObjectDeleteControl
{
    /**
     * Returns true if the object can be deleted.
     */
    boolean canDelete(ConnectionData connectionData) throws ReposException;
}
