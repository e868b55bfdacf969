/*
 * Models a validation control table attached to a parent base object, taking its system columns,
 * indexes and foreign keys from a TableAdapter shared by every instance. For each non-system
 * parent column with validation enabled, it keeps three INT companion columns with the suffixes
 * _VOK, _VPC and _RMT. It drops them when validation is switched off or the parent column is
 * deleted. Setting a parent also registers this table on the parent base object.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.EnforcementType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.Iterator;

import org.apache.log4j.Category;

public class ReposValidationControlTable extends ReposTableWithParentAdapter
{
    private static Category log = Category.getInstance(ReposValidationControlTable.class.getName());
    /**
     * Static, so the setDatabaseType call in the constructor changes the adapter for all
     * instances, and the most recent table built with a connection decides its database type.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.VALIDATION_CONTROL);

    private static final long serialVersionUID = 1L;

    public ReposValidationControlTable()
    {
        super();
    }

    public ReposValidationControlTable(ReposTableDataObject tableData,
                                       ConnectionData ds, ReposTable parentTable) throws ReposException
    {
        super(tableData, ds, parentTable);
        // Without a connection the shared adapter keeps whatever database type it had before.
        if (ds != null)
        {
            tableAdapter.setDatabaseType(ds.getDatabaseType());
        }
        // A null parent is accepted; a non-null parent must satisfy isParentTable, otherwise a
        // ReposException is thrown.
        validateIsParentBaseObject(this.parentTable);
    }

    public ReposValidationControlTable(ReposTableDataObject tableData)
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
                    "VCT table \"" + getPhysicalName() + "\"", log);
        }
    }

    /**
     * Removes the three companions of one parent column, each found by the parent's physical name
     * plus a suffix, e.g. CITY gives CITY_VOK, CITY_VPC and CITY_RMT.
     */
    private void deleteColumnsBasedOnParentColumn(ReposColumn parentColumn)
            throws ReposException
    {
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VOK"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VPC"));
        internalDeleteColumnFromTable(getColumnByPhysicalName(parentColumn.getPhysicalName() + "_RMT"));
    }

    void updateColumnsBasedOnBaseObject(ReposBaseObject baseObject,
                                        DatabaseType databaseType)
            throws ReposException
    {
        // Package-private; first brings companions in line with the base object's current columns,
        // then removes those for its deleted columns.
        log.debug("Updating columns in " + getPhysicalName() + " based on parent base object.");
        ReposColumn refCol;

        //Adding columns for new columns and deleting columns for deleted columns.
        for (Iterator iter = baseObject.getColumns().iterator(); iter.hasNext();)
        {
            ReposColumn parentColumn = (ReposColumn)iter.next();
            // System columns of the base object never get companion columns.
            if (parentColumn.isSystemColumn()) { continue; }

            // Only _VOK is probed to decide whether a parent column's companions exist, so the
            // three are added and removed together.
            refCol = getColumnByPhysicalName(parentColumn.getPhysicalName() + "_VOK");

            // Validation on with no _VOK yet means all three are added; validation off with _VOK
            // present means all three are deleted; any other combination already matches and is
            // left alone.
            if (parentColumn.isValidationEnabled() && refCol == null)
            {
                // Defaults are 1 for _VOK, 0 for _VPC and 1 for _RMT; every companion is nullable
                // and records parentColumn as its parent column.
                ReposColumn newCol = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_VOK", null,
                        DataType.INT, databaseType);
                newCol.setIsNullable(true);
                newCol.setDataDefault("1");
                newCol.setParentColumn(parentColumn);
                addColumnInSequence(newCol);

                newCol = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_VPC", null, DataType.INT,
                        databaseType);
                newCol.setIsNullable(true);
                newCol.setDataDefault("0");
                newCol.setParentColumn(parentColumn);
                addColumnInSequence(newCol);

                newCol = ReposColumn.createSystemColumn(this, parentColumn.getPhysicalName() + "_RMT", null, DataType.INT,
                        databaseType);
                newCol.setIsNullable(true);
                newCol.setDataDefault("1");
                newCol.setParentColumn(parentColumn);
                addColumnInSequence(newCol);
            }
            else if (!parentColumn.isValidationEnabled() && refCol != null)
            {
                deleteColumnsBasedOnParentColumn(parentColumn);
            }
        }

        //Deleting columns deleted in parent object
        for (Iterator iter = baseObject.getDeletedColumnsList().iterator(); iter.hasNext();)
        {
            // Columns removed from the base object lose their companions whatever their validation
            // flag was.
            ReposColumn  parentColumn = (ReposColumn)iter.next();
            deleteColumnsBasedOnParentColumn(parentColumn);
        }
    }

    public ReposObject duplicate()
    {
        ReposValidationControlTable obj;

        // The metadata is duplicated, and the adapter state and other transient state are then
        // copied onto the new table.
        obj = new ReposValidationControlTable((ReposTableDataObject)getMetaData().duplicate());

        // copy the transient state of this table to the duplicate
        duplicateControlAdapterState(this, obj);
        populateTo(obj);

        // The parent is shared by reference and assigned directly, so setParentTable's validation
        // and its registration on the base object are both bypassed for the copy.
        obj.parentTable = this.parentTable;

        return obj;
    }

    @Override
    public TableType getType()
    {
        return TableType.VALIDATION_CONTROL;
    }

    @Override
    public void setParentTable(ReposTable parentTable) throws ReposException
    {
        super.setParentTable(parentTable);

        // The parent must be a ReposBaseObject; the cast comes after super.setParentTable has
        // already stored it.
        ReposBaseObject parentBaseObject = (ReposBaseObject)parentTable;
        parentBaseObject.setValidationControlTable(this);
    }

    @Override
    protected void commitConstraints(ConnectionData ds) throws ReposException
    {
        // Order of commits: adapter indexes first, then adapter foreign keys, then the key from
        // this table's primary key to the parent.
        for (ReposKeyConstraint idx : createIndexesFromAdapter(tableAdapter))
        {
            idx.commit(ds);
        }

        for (ReposKeyConstraint constraint : createForeignKeyConstraintsFromAdapter(tableAdapter, ds))
        {
            constraint.commit(ds);
        }

        // Marked as a system constraint with cascade delete, so deleting the referenced parent row
        // cascades to the matching row in this table.
        ReposKeyConstraint keyConstraint =
                ReposKeyConstraint.createPrimaryKeyForeignKeyConstraint(this, getParentTable());
        keyConstraint.setAsSystemConstraint(true);
        keyConstraint.setEnforcementType(EnforcementType.CASCADE_DELETE);
        keyConstraint.commit(ds);
    }

    @Override
    public void addSystemColumns(DatabaseType databaseType) throws ReposException
    {
        // Only the adapter's columns are added here; the validation companions come from
        // updateColumnsBasedOnBaseObject.
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

}
