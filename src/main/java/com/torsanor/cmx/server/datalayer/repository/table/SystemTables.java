package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

import org.apache.log4j.Category;

/**
 * Access to the system tables of the repository that user tables refer to through virtual
 * foreign keys: the consolidation types and the source systems.
 */
public class SystemTables
{
    public static final String CONSOLIDATION_TYPE_TABLE = "C_REPOS_CONSOLIDATION_TYPE";
    public static final String SYSTEM_TABLE = "C_REPOS_SYSTEM";

    private static Category log = Category.getInstance(SystemTables.class);

    /**
     * Called at start-up. The tables are looked up per connection, through the server cache of
     * ReposTable.getTableByName, so there is nothing to prepare ahead.
     */
    public static void initialize()
    {
    }

    /**
     * Returns the table of consolidation types (C_REPOS_CONSOLIDATION_TYPE).
     */
    public static ReposTable getConsolidationTypeTable(ConnectionData connectionData) throws ReposException
    {
        return getTable(connectionData, CONSOLIDATION_TYPE_TABLE);
    }

    /**
     * Returns the table of source systems (C_REPOS_SYSTEM).
     */
    public static ReposTable getSystemTable(ConnectionData connectionData) throws ReposException
    {
        return getTable(connectionData, SYSTEM_TABLE);
    }

    private static ReposTable getTable(ConnectionData connectionData, String physicalName) throws ReposException
    {
        ReposTable table = ReposTable.getTableByName(connectionData, physicalName);
        if (table == null)
        {
            throw new ReposException("The system table " + physicalName + " is not in the repository.", log);
        }
        return table;
    }
}
