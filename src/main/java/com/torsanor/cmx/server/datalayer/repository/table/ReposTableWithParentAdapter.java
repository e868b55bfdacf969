/*
 * Adds an optional parent table to a ReposTable and keeps a candidate only after isParentTable
 * confirms it is this table's parent. The parent is cached in parentTable and can arrive through
 * the constructor, setParentTable, setNewParentTable or loadParentTable, and each of these stores
 * it through addParentTable. Methods that map child columns to parent columns call
 * validateHasParent first, so they throw a runtime error when no parent is known.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;

import java.util.Iterator;

import org.apache.log4j.Category;

public abstract class ReposTableWithParentAdapter extends ReposTable implements ReposTableWithParent
{
    /**
     * Parent table, cached for this table definition once set or loaded.
     */
    protected ReposTable parentTable = null;

    private static Category log = Category.getInstance(ReposTableWithParentAdapter.class.getName());

    public ReposTableWithParentAdapter()
    {
    }

    public ReposTableWithParentAdapter(ReposTableDataObject tableData,
                                       ConnectionData connectionData,
                                       ReposTable parentTable) throws ReposException
    {
        super(tableData, connectionData);
        // A null parent is allowed, and the table then has no parent until one is set or loaded.
        if ((parentTable != null))
        {
            addParentTable(parentTable);
        }
    }

    public ReposTableWithParentAdapter(ReposTableDataObject tableData, ConnectionData connectionData) throws ReposException
    {
        super(tableData, connectionData);
    }

    public ReposTableWithParentAdapter(ReposTableDataObject tableData)
    {
        super(tableData);
    }


    /**
     * Throws a ReposException naming both tables when the candidate fails isParentTable.
     */
    private void validateIsParentTable(ReposTable table) throws ReposException
    {
        if (!isParentTable(table))
        {
            throw new ReposException("The table \"" + table.getPhysicalName() + "\" isn't the parent of the table " +
                    "\"" + getPhysicalName() + "\"", log);
        }
    }

    /**
     * Null is ignored and leaves any cached parent in place; a non-null table replaces the cache
     * only after validation passes.
     */
    protected void addParentTable(ReposTable table) throws ReposException
    {
        if (table != null)
        {
            validateIsParentTable(table);
            parentTable = table;
        }
    }

    /**
     * Returns the first parent column that the child column reports as its parent through
     * isChildOf, or null when none matches.
     */
    protected ReposColumn getCorrespondingParentTableColumn(ReposColumn childColumn)
    {
        validateHasParent();
        for (Iterator iter = parentTable.getTableColumns().iterator(); iter.hasNext();)
        {
            ReposColumn parentColumn = (ReposColumn)iter.next();
            if (childColumn.isChildOf(parentColumn))
            {
                return parentColumn;
            }
        }
        return null;
    }

    /**
     * Throws the unchecked SipRuntimeException, so callers need not declare it, unlike the
     * ReposException thrown on validation.
     */
    protected void validateHasParent()
    {
        if (parentTable == null)
        {
            throw new SipRuntimeException("SIP-10309", getDisplayName(), this, null);
        }
    }


    public ReposTable getParentTable()
    {
        return parentTable;
    }


    public void loadParentTable(ConnectionData ds) throws ReposException
    {
        // Once a parent is cached no lookup is made; if the lookup yields null, addParentTable
        // ignores it and a later call queries again.
        if (parentTable != null) return;
        addParentTable(getParentTable(ds, this));
    }

    /**
     * The parent's primary key is written to the metadata only when no parent row id is stored
     * yet, so an existing link is kept.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException
    {
        //if initial parent isn't set.
        if (getMetaData().getParentRowId() == null)
        { getMetaData().setParentRowId(parentTable.getPrimaryKey()); }

        addParentTable(parentTable);
    }

    /**
     * Unlike setParentTable, this always overwrites the stored parent row id with the new parent's
     * key; a null argument does nothing.
     */
    public void setNewParentTable(ReposTable newParent) throws ReposException
    {
        if (newParent == null)
        {
            return;
        }

        getMetaData().setParentRowId(newParent.getPrimaryKey());
        setParentTable(newParent);
    }

    /**
     * Looks up the parent column by physical name, then returns the first own column that
     * isChildOf links to it, or null when none does.
     */
    public ReposColumn getColumnViaParent(String parentPhysicalName) throws ReposException
    {
        ReposColumn returnCol = null;
        validateHasParent();
        ReposColumn parentCol = parentTable.getColumnByPhysicalName(parentPhysicalName);

        for (Iterator it = getColumns().iterator(); it.hasNext();)
        {
            ReposColumn col = (ReposColumn)it.next();
            if (col.isChildOf(parentCol))
            {
                return col;
            }
        }
        return returnCol;
    }

}
