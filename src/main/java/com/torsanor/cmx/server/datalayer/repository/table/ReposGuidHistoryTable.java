/*
 * Maintains a base object's merge history table, which holds a source and a target column for each
 * external-UID column of the base object. updateColumns compares the two tables by the SRC_ and
 * TGT_ name prefixes, drops columns that no longer match and adds the missing ones. On Oracle and
 * DB2, addSystemColumns also creates a numeric sequence named by the shared table adapter.
 * commitConstraints adds one non-unique index on SRC_ROWID_XREF. setParentTable registers this
 * table with its parent, so the parent must be a ReposBaseObject.
 */
package com.torsanor.cmx.server.datalayer.repository.table;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.util.database.ConstraintType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.TableAdapterUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a Internal TableControlAdapter (ReposTable)
 */
public class ReposGuidHistoryTable extends ReposTableWithParentAdapter {
    private static org.apache.log4j.Category log = org.apache.log4j.Category.getInstance(ReposGuidHistoryTable.class);

    /**
     * One adapter shared by all instances; the three-argument constructor calls setDatabaseType on
     * it.
     */
    private static TableAdapter tableAdapter = TableAdapterUtil.getTableAdapter(TableType.GUID_HISTORY);

    private static final long serialVersionUID = 1L;

    public ReposGuidHistoryTable() {
    }

    /**
     * A null connectionData skips the database type step; a parent that is not this table's parent
     * throws ReposException.
     */
    public ReposGuidHistoryTable(ReposTableDataObject tableDataObject, ConnectionData connectionData, ReposTable parentTable) throws ReposException {
        super(tableDataObject, connectionData, parentTable);
        if (connectionData != null) {
            tableAdapter.setDatabaseType(connectionData.getDatabaseType());
        }
        validateIsParentBaseObject(this.parentTable);
    }

    public ReposGuidHistoryTable(ReposTableDataObject tableDataObject) {
        super(tableDataObject);
    }

    private void validateIsParentBaseObject(ReposTable baseObject) throws ReposException {
        if (baseObject == null) {
            return;
        }
        if (!isParentTable(baseObject)) {
            throw new ReposException("The base object \"" + parentTable.getDisplayName() + "\" isn't the parent of the merge history control table \"" + getPhysicalName() + "\"", log);
        }
    }

    protected void setPrimaryKeyColumnDetails(ReposColumn primaryKeyColumn, DatabaseType databaseType) throws ReposException {
    }

    public ReposObject duplicate() {
        return this;
    }

    public TableType getType() {
        return TableType.GUID_HISTORY;
    }

    protected void preDelete(ConnectionData connectionData) throws ReposException {
        setPropertyObject("dropSequence", "true");
    }

    /**
     * The unchecked cast means a parent that is not a ReposBaseObject throws ClassCastException
     * after the base call has already run.
     */
    public void setParentTable(ReposTable parentTable) throws ReposException {
        super.setParentTable(parentTable);
        ReposBaseObject baseObject = (ReposBaseObject)parentTable;
        baseObject.setGuidHistoryTable(this);
    }

    /**
     * Only Oracle and DB2 get a sequence; other database types get the adapter's system columns
     * and nothing more.
     */
    protected void addSystemColumns(DatabaseType databaseType) throws ReposException {
        addSystemColumnFromTableAdapter(tableAdapter, databaseType);
        if (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.DB2)) {
            String tableName = getMetaData().getTableName();
            String sequenceName = tableAdapter.getSequenceName(tableName);
            createSequence(SequenceType.NUMERIC, true, sequenceName);
        }
    }

    protected void commitConstraints(ConnectionData connectionData) throws ReposException {

        // The index covers only SRC_ROWID_XREF, and it is flagged as a system constraint before it
        // is committed.
        ReposKeyConstraint keyConstraint = ReposKeyConstraint.createIndexConstraint(getColumnByPhysicalName("SRC_ROWID_XREF"), ConstraintType.NON_UNIQUE_INDEX);

        keyConstraint.setAsSystemConstraint(true);

        keyConstraint.commit(connectionData);
    }

    /**
     * Both maps start with the same external-UID columns of the base object, keyed by physical
     * name. Each SRC_ or TGT_ column here either removes its match from the map, so it is kept, or
     * is deleted. Whatever is left in the maps gets new columns. Example: base UIDs A and B
     * against SRC_A, TGT_A and SRC_C give SRC_C deleted, SRC_B and TGT_B added, and true.
     */
    boolean updateColumns(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
        boolean modified = false;

        Map srcColumns = new HashMap();
        Map tgtColumns = new HashMap();

        List nonSystemColumns = baseObject.getNonSystemColumns();

        for (int i = 0; i < nonSystemColumns.size(); i++) {
            ReposColumn column = (ReposColumn)nonSystemColumns.get(i);

            if (column.isExternalUid()) {
                srcColumns.put(column.getPhysicalName(), column);
                tgtColumns.put(column.getPhysicalName(), column);
            }
        }

        // check for deleted columns.
        nonSystemColumns = getNonSystemColumns();

        for (int i = 0; i < nonSystemColumns.size(); i++) {
            ReposColumn column = (ReposColumn)nonSystemColumns.get(i);
            String name = column.getPhysicalName();

            // Columns without either prefix are never deleted or matched here.
            if (name.startsWith("SRC_")) {
                String name2 = name.substring(4);
                ReposColumn column2 = (ReposColumn)srcColumns.get(name2);
                if (column2 != null) {
                    srcColumns.remove(name2);
                } else {
                    deleteColumnFromTable(column);
                    modified = true;
                }
            } else if (name.startsWith("TGT_")) {
                String name2 = name.substring(4);
                ReposColumn column2 = (ReposColumn)tgtColumns.get(name2);
                if (column2 != null) {
                    tgtColumns.remove(name2);
                } else {
                    deleteColumnFromTable(column);
                    modified = true;
                }
            }
        }

        // check for new columns.

        Iterator i = srcColumns.values().iterator();

        // New columns copy type and length from the base column and point back to it as parent;
        // their order follows HashMap iteration, so it is not fixed.
        while (i.hasNext()) {
            ReposColumn column = (ReposColumn)i.next();

            ReposColumn newColumn = ReposColumn.createColumn(this, "SRC_" + column.getPhysicalName(), "Source " + column.getDisplayName(), column.getDataType(), connectionData
                    .getDatabaseType());
            newColumn.setParentColumn(column);
            newColumn.setDataLength(column.getDataLength());

            addColumnInSequence(newColumn);
            modified = true;
        }

        i = tgtColumns.values().iterator();

        while (i.hasNext()) {
            ReposColumn column = (ReposColumn)i.next();

            ReposColumn newColumn = ReposColumn.createColumn(this, "TGT_" + column.getPhysicalName(), "Target " + column.getDisplayName(), column.getDataType(), connectionData
                    .getDatabaseType());
            newColumn.setParentColumn(column);
            newColumn.setDataLength(column.getDataLength());

            addColumnInSequence(newColumn);
            modified = true;
        }

        return modified;

    }
}
