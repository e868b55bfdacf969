/*
 * Defines a test-type table whose system columns are a primary key column followed by a
 * last-update column. duplicate returns this same instance instead of building a copy, so changes
 * made to the result also change this table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;

import org.apache.log4j.Category;

public class ReposTestTable extends ReposTable
{
    private static Category log = Category.getInstance(ReposTestTable.class.getName());

    /**
     * Starts false, so commitConstraints returns at once unless setCommitConstraints(true) was
     * called first.
     */
    private boolean commitConstraints = false;

    private static final long serialVersionUID = 1L;

    public ReposTestTable()
    {
        super();
    }

    public ReposTestTable(ReposTableDataObject tableData, ConnectionData ds) throws ReposException
    {
        super(tableData, ds);
    }

    public ReposTestTable(ReposTableDataObject tableData)
    {
        super(tableData);
    }

    @Override
    protected void addSystemColumns(DatabaseType dbType) throws ReposException
    {
        // The primary key column is added before the last-update column, which is built from
        // CreateTableUtil's definition, and this fixes their order in the column sequence.
        addColumnInSequence(ReposColumn.createPrimaryKeyColumn(this, dbType));
        addColumnInSequence(ReposColumn.createColumnFromColumnDefinition(CreateTableUtil.getLastUpdateDef(), this, dbType));
    }

    @Override
    protected void commitConstraints(ConnectionData ds) throws ReposException
    {
        if (!commitConstraints) {return;}

    }

    public ReposObject duplicate()
    {
        return this;
    }

    @Override
    public TableType getType()
    {
        return TableType.TEST;
    }

    public void setCommitConstraints(boolean commitConstraints)
    {
        this.commitConstraints = commitConstraints;
    }
}
