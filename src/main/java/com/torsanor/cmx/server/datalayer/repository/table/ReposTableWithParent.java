package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;

/**
 * A table that belongs to a parent table, such as a package, a staging table or a dependent
 * object.
 */
public interface ReposTableWithParent
{
    ReposTable getParentTable();

    void loadParentTable(ConnectionData ds) throws ReposException;

    void setParentTable(ReposTable parentTable) throws ReposException;
}
