/*
 * Models a validation cross-reference history table tied to a parent base object. Its own system
 * columns, indexes and foreign keys come from a class-wide TableAdapter, and it also takes the
 * cross-reference adapter's system columns. Its validation companion columns are copied from a
 * validation control table, and each commit first removes the primary key indicator and unique
 * flag from every column. Setting a parent registers this table on the base object as its history
 * table.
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

public class ReposValidationCrossReferenceHistoryTable extends ReposTableWithParentAdapter
{
    private static Category log = Category.getInstance(ReposValidationCrossReferenceHistoryTable.class.getName());
    /**
     * Shared by all instances; each constructor that receives a connection resets its database
     * type.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.VALIDATION_XREF_HISTORY);

    private static final long serialVersionUID = 1L;

    public ReposValidationCrossReferenceHistoryTable()
    {
        super();
    }

    public ReposValidationCrossReferenceHistoryTable(ReposTableDataObject tableData,
                                       ConnectionData ds, ReposTable parentTable) throws ReposException
    {
        super(tableData, ds, parentTable);
        if (ds != null)
        {
            tableAdapter.setDatabaseType(ds.getDatabaseType());
        }
        // A null parent passes; otherwise isParentTable must hold or a ReposException is thrown.
        validateIsParentBaseObject(this.parentTable);
    }

    public ReposValidationCrossReferenceHistoryTable(ReposTableDataObject tableData)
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
        ReposValidationCrossReferenceHistoryTable obj;

        obj = new ReposValidationCrossReferenceHistoryTable((ReposTableDataObject)getMetaData().duplicate());

        // copy the transient state of this table to the duplicate
        duplicateControlAdapterState(this, obj);
        populateTo(obj);

        // The parent is copied by reference and bypasses setParentTable, so the copy is neither
        // validated nor registered on the base object.
        obj.parentTable = this.parentTable;

        return obj;
    }

    @Override
    public TableType getType()
    {
        return TableType.VALIDATION_XREF_HISTORY;
    }

    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException
    {
        super.setParentTable(parentTable);

        ReposBaseObject parentBaseObject = (ReposBaseObject)parentTable;
        // The parent must be a ReposBaseObject, which then points to this table as its history
        // table.
        parentBaseObject.setValidationCrossReferenceHistoryTable(this);
    }

    @Override
    protected void commitConstraints(ConnectionData ds) throws ReposException
    {
        // Only the adapter's indexes and foreign keys are committed; unlike the control table, no
        // primary-key link to the parent is added.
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
    public void commit(ConnectionData connectionData) throws ReposException
    {
    	//Clear the primary key indicator and the unique flag on every column before committing.
    	for (Iterator it = getColumns().iterator(); it.hasNext();)
    	{
    		// The flags are changed on this table's own columns, so they stay cleared after the
    		// commit and on any later commit.
    		ReposColumn col = (ReposColumn)it.next();
    		if(col.isPrimaryKey())
    		{
    			col.getMetaData().setPrimaryKeyIndicator(new Integer(0));
    		}
    		if(col.isUnique())
    		{
    			col.setIsUnique(false);
    		}
    	}
    	super.commit(connectionData);
    }
    
    
    @Override
    public void addSystemColumns(DatabaseType databaseType) throws ReposException
    {      
        // The own adapter's columns are added first, then the cross-reference adapter's, which is
        // fetched on each call for the given database type rather than held in a static field.
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);

        // need to add the VXR's system columns as well
        TableAdapter vxrTableAdapter =
            TableAdapterUtil.getTableAdapter(TableType.VALIDATION_XREF, databaseType);
        addSystemColumnFromTableAdapter(vxrTableAdapter, databaseType);
    }

    /**
     * Package-private; copies every _VOK, _VPC or _RMT column of the control table that is missing
     * here, matched by exact physical name. For example, CITY_VOK is duplicated only if no
     * CITY_VOK exists yet, and existing columns are left unchanged.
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

        // Columns deleted in the control table are removed only after the additions are done.
        deleteColumnsDeletedInTable(vct);
    }
}
