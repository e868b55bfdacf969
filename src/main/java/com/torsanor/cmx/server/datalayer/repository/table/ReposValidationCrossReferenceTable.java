/*
 * Models a validation cross-reference table tied to a parent base object, with system columns,
 * indexes and foreign keys taken from a TableAdapter shared by every instance. It copies the _VOK,
 * _VPC and _RMT companion columns of a validation control table. Setting a parent registers this
 * table on the base object as its cross-reference table.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposValidationCrossReferenceTable extends ReposTableWithParentAdapter
{
    private static Category log = Category.getInstance(ReposValidationCrossReferenceTable.class.getName());
    /**
     * Static, so a constructor given a connection changes the database type for all instances.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.VALIDATION_XREF);

    private static final long serialVersionUID = 1L;

    public ReposValidationCrossReferenceTable()
    {
        super();
    }

    public ReposValidationCrossReferenceTable(ReposTableDataObject tableData,
                                       ConnectionData ds, ReposTable parentTable) throws ReposException
    {
        super(tableData, ds, parentTable);
        if (ds != null)
        {
            tableAdapter.setDatabaseType(ds.getDatabaseType());
        }
        // A null parent is accepted; a non-null parent that fails isParentTable causes a
        // ReposException.
        validateIsParentBaseObject(this.parentTable);
    }

    public ReposValidationCrossReferenceTable(ReposTableDataObject tableData)
    {
        super(tableData);
    }


    private void validateIsParentBaseObject(ReposTable parentTable) throws ReposException
    {
        if (parentTable == null)
        {
            return;
        }

        if (!isParentTable(parentTable))
        {
            throw new ReposException("The base object \"" + this.parentTable.getDisplayName() + "\" isn't the parent of the " +
                    "VXR table \"" + getPhysicalName() + "\"", log);
        }
    }


    public ReposObject duplicate()
    {
        ReposValidationCrossReferenceTable obj;

        obj = new ReposValidationCrossReferenceTable((ReposTableDataObject)getMetaData().duplicate());

        // copy the transient state of this table to the duplicate
        duplicateControlAdapterState(this, obj);
        populateTo(obj);

        // The parent is shared by reference and set directly, skipping validation and registration
        // on the base object.
        obj.parentTable = this.parentTable;

        return obj;
    }

    @Override
    public TableType getType()
    {
        return TableType.VALIDATION_XREF;
    }

    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException
    {
        super.setParentTable(parentTable);

        ReposBaseObject parentBaseObject = (ReposBaseObject)parentTable;
        // The cast requires the parent to be a ReposBaseObject and runs after super.setParentTable
        // has stored it.
        parentBaseObject.setValidationCrossReferenceTable(this);
    }

    @Override
    protected void commitConstraints(ConnectionData ds) throws ReposException
    {
        // Indexes are committed before foreign keys, and both come from the shared adapter.
        for (ReposKeyConstraint idx : createIndexesFromAdapter(tableAdapter))
        {
            idx.commit(ds);
        }

        for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, ds))
        {
            constraint.commit(ds);
        }
    }

    @Override
    public void addSystemColumns(DatabaseType databaseType) throws ReposException
    {
        // Only the adapter's system columns are added; companion columns arrive through
        // updateColumnsBasedOnValidationControlTable.
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    /**
     * Package-private; duplicates onto this table each control-table column ending in _VOK, _VPC
     * or _RMT whose exact physical name is not yet present, and leaves existing ones untouched.
     */
    void updateColumnsBasedOnValidationControlTable(ReposValidationControlTable vct) throws ReposException
    {
        //Adding validation control columns missing from this table.
        for (Iterator iter = vct.getColumns().iterator(); iter.hasNext();)
        {
            ReposColumn ctlCol = (ReposColumn)iter.next();
            boolean isValidationControlColumn = ctlCol.getPhysicalName().endsWith("_VOK") ||
                    ctlCol.getPhysicalName().endsWith("_VPC") || ctlCol.getPhysicalName().endsWith("_RMT");

            if (isValidationControlColumn)
            {
                ReposColumn col = getColumnByPhysicalName(ctlCol.getPhysicalName());
                if (col == null)
                {
                    addColumnInSequence(ctlCol.duplicateForTable(this));
                }
            }
        }

        // Removes the columns deleted in the control table, after the missing ones have been
        // added.
        deleteColumnsDeletedInTable(vct);
    }
}
