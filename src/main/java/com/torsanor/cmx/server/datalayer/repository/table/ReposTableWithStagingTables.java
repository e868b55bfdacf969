/*
 * Contract for table definitions that can have staging tables, reporting whether any exist, a map
 * of them and a column list for them.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.repository.ReposException;

import java.util.List;
import java.util.Map;

public interface ReposTableWithStagingTables
{
    public boolean hasStagingTables();

    public Map getStagingTables() throws ReposException;

    public List getColumnsForStagingTables();
}
