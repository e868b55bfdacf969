/*
 * Manages a base object's history table: its columns mirror the parent's, and it is committed
 * without primary key or unique flags. addRemoveAllColumnsFromParentTable adds the parent's
 * missing columns as nullable and removes those gone from the parent. commitConstraints commits
 * the indexes and then the foreign keys that the class-wide table adapter describes.
 * setParentTable and the three-argument constructor bind the table to a base object.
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

/**
 * This class is a Internal TableControlAdapter (ReposTable)
 */
public class ReposHistoryTable extends ReposTableWithParentAdapter {
    private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposHistoryTable.class);

    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.HISTORY);

    private static final long serialVersionUID = 1L;

    public ReposHistoryTable() {
    }

    /**
     * A null connectionData leaves the shared adapter's database type unset; an invalid parent
     * throws ReposException.
     */
    public ReposHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        validateIsParentBaseObject(this.parentTable);
    }

    public ReposHistoryTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }
        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the history table \"" + getPhysicalName() + "\"", log);
        }
    }

    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
    }

    public ReposObject duplicate() {
        ReposHistoryTable historyCopy = new ReposHistoryTable((ReposTableDataObject) getMetaData().duplicate());

        duplicateControlAdapterState(this, historyCopy);
        populateTo(historyCopy);
        // The field is assigned directly rather than through setParentTable, so the base object
        // keeps pointing at the original, not the copy.
        historyCopy.parentTable = parentTable;
        return historyCopy;
    }

    public TableType getType() {
        return TableType.HISTORY;
    }

    /**
     * The parent must be a ReposBaseObject, or the cast throws after the base call has run.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        super.setParentTable(parentTable);
        ReposBaseObject baseObject = (ReposBaseObject) parentTable;
        baseObject.setHistoryTable(this);
    }

    /**
     * Runs through all columns first, setting the primary key indicator to 0 and clearing unique,
     * so that the base commit sees no such flags.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        for (Iterator i = getColumns().iterator(); i.hasNext();) {
            ReposColumn column = (ReposColumn) i.next();

            if (column.isPrimaryKey()) {
                column.getMetaData().setPrimaryKeyIndicator(new Integer(0));
            }
            if (column.isUnique()) {
                column.setIsUnique(false);
            }
        }
        super.commit(connectionData);
    }

    /**
     * All index constraints are committed before any foreign key constraint is created or
     * committed.
     */
    protected void commitConstraints(ConnectionData connectionData) throws ReposException {

        ReposKeyConstraint[] keyConstraints = createIndexesFromAdapter(tableAdapter).toArray(new ReposKeyConstraint[0]);

        for (ReposKeyConstraint constraint : keyConstraints) {
            constraint.commit(connectionData);
        }

        keyConstraints = createForeignKeyConstraintsFromAdapter(tableAdapter, connectionData).toArray(new ReposKeyConstraint[0]);

        for (ReposKeyConstraint constraint : keyConstraints) {
            constraint.commit(connectionData);
        }
    }

    /**
     * Example: parent columns A, B and CM_DIRTY_IND against history column A add a nullable copy
     * of B only; CM_DIRTY_IND is never copied.
     */
    protected boolean addRemoveAllColumnsFromParentTable(ReposTable parentTable) throws ReposException {
        boolean modified = false;

        for (ReposColumn column : parentTable.getColumns()) {
            if ((getColumnByPhysicalName(column.getPhysicalName()) == null) && !(column.getPhysicalName().equals("CM_DIRTY_IND"))) {
                ReposColumn childColumn = column.duplicateForChildTable(this);
                childColumn.setIsNullable(true);
                addColumnInSequence(childColumn);
                modified = true;
            }
        }
        // Always called, even when columns were added, so deletions are never skipped.
        if (deleteColumnsDeletedInTable(parentTable)) {
            modified = true;
        }
        return modified;
    }
}
