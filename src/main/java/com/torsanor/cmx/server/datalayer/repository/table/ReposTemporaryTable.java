/*
 * Represents a temporary-type table definition that inherits package tracking from
 * ReposTableWithPackagesAdapter, reports TableType.TEMPORARY and contributes no system columns
 * when the base class asks for them.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;

public class ReposTemporaryTable extends ReposTableWithPackagesAdapter
{

    private static final long serialVersionUID = 1L;

    public ReposTemporaryTable()
    {
        super();
    }

    public ReposTemporaryTable(ReposTableDataObject tableData, ConnectionData ds) throws ReposException
    {
        super(tableData, ds);
    }

    public ReposTemporaryTable(ReposTableDataObject tableData)
    {
        super(tableData);
    }

    public ReposObject duplicate()
    {
        // The copy is built from getMetaData() without duplicating it, and because it is newly
        // constructed it starts with no cached package list.
        return new ReposTemporaryTable(getMetaData());
    }

    @Override
    protected void addSystemColumns(DatabaseType dbType) throws ReposException
    {
        //Temporary table doesn't require system columns.
    }

    @Override
    public TableType getType()
    {
        return TableType.TEMPORARY;
    }
}
