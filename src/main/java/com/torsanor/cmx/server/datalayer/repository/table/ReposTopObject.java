package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

/**
 * A table at the top of the match configuration (a base object or an XO): it owns a matching
 * table, with the match columns, path components and rule sets that belong to it.
 */
public interface ReposTopObject
{
    String getPrimaryKey();

    String getPhysicalName();

    /**
     * Returns the matching table of the object, as loaded or set before.
     */
    ReposMatchingTable getMatchingTable() throws ReposException;

    void setMatchingTable(ReposMatchingTable matchingTable);

    /**
     * Loads the matching table of the object from the repository and returns it.
     */
    ReposMatchingTable loadMatchingTable(ConnectionData connectionData) throws ReposException;
}
