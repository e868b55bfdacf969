/*
 * Defines the system columns and primary key added to generated staging tables. The inherited
 * isParentDependentObject flag chooses the column set, and databaseType chooses the type of one
 * column. getSystemColumns turns those definitions into MrmColumn objects, marks each one as a
 * system column, and links each one except SRC_ROWID to a parent-table column by name. The primary
 * key names the first column getSystemColumnsDef adds, and foreign keys and indexes are always
 * empty.
 */
package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTableUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes the system columns and primary key of the staging tables we generate.
 */
public class StagingTableAdapter extends AbstractTableAdapter {
    /**
     * Dependent objects get DEP_PKEY_SRC_OBJECT and PKEY_SRC_OBJECT. Others get PKEY_SRC_OBJECT,
     * ROWID_OBJECT and the three DELETED_ columns. Both then get the four audit columns and
     * SRC_ROWID, and non-dependent objects also get HUB_STATE_IND. A dependent table therefore has
     * 7 system columns and an ordinary one has 11.
     */
    public List<ColumnDefinition> getSystemColumnsDef() {
        List<ColumnDefinition> retVal = new ArrayList<ColumnDefinition>();
        ColumnDefinition columnDef;

        if (isParentDependentObject) {
            columnDef = new ColumnDefinition("DEP_PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, false, false, null);
            retVal.add(columnDef);
        } else {
            columnDef = new ColumnDefinition("PKEY_SRC_OBJECT", null, DataType.VARCHAR, 255, 0, 0, false, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("ROWID_OBJECT", null, DataType.CHAR, 14, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("DELETED_IND", null, DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("DELETED_DATE", null, DataType.TIMESTAMP, 23,3, 23, true, false, null);
            retVal.add(columnDef);

            columnDef = new ColumnDefinition("DELETED_BY", null, DataType.VARCHAR, 50, 0, 0, true, false, null);
            retVal.add(columnDef);
        }

        columnDef = new ColumnDefinition("LAST_UPDATE_DATE", null, DataType.TIMESTAMP, 23, 3, 23, false, false, null);
        retVal.add(columnDef);

        columnDef = new ColumnDefinition("UPDATED_BY", null, DataType.VARCHAR, 50, 0, 0, true, false, null);
        retVal.add(columnDef);

        columnDef = new ColumnDefinition("CREATE_DATE", null, DataType.TIMESTAMP, 23, 3, 23, true, false, null);
        retVal.add(columnDef);

        columnDef = new ColumnDefinition("CREATOR", null, DataType.VARCHAR, 50, 0, 0, true, false, null);
        retVal.add(columnDef);

        // SRC_ROWID is INT on DB2 and VARCHAR(30) on every other database, and its description is
        // its own name.
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            columnDef = new ColumnDefinition("SRC_ROWID", "SRC_ROWID", DataType.INT, 50, 0, 0, false, false, null);
            retVal.add(columnDef);
        } else {
            columnDef = new ColumnDefinition("SRC_ROWID", "SRC_ROWID", DataType.VARCHAR, 30, 0, 0, false, false, null);
            retVal.add(columnDef);
        }
        if (!isParentDependentObject) {
            columnDef = new ColumnDefinition("HUB_STATE_IND", "Hub State Ind", DataType.INT, 0, 0, 0, true, false, null);
            retVal.add(columnDef);
        }
        return retVal;
    }

    /**
     * Columns come out in getSystemColumnsDef order. parentTable must be non-null and must hold a
     * column for every linked name, since getRowid is called directly on the lookup result. For an
     * ordinary object, PKEY_SRC_OBJECT and ROWID_OBJECT both link to the parent's ROWID_OBJECT,
     * LAST_UPDATE_DATE links to the parent's LAST_UPDATE_DATE, and SRC_ROWID gets no link.
     */
    @Override
    public List getSystemColumns(ExecutionContext executionContext, MrmTable table, MrmTable parentTable)
            throws DataAccessException {

        ArrayList<MrmColumn> columnList = new ArrayList<MrmColumn>();

        List<ColumnDefinition> columnDefList = getSystemColumnsDef();
        for (ColumnDefinition columnDef : columnDefList) {
            MrmColumn column = CreateTableUtil.createMrmColumn(executionContext, table, columnDef);
            // SRC_ROWID is skipped, so the parent table need not have a column of that name.
            if (!column.getName().equals("SRC_ROWID")) {
                // lookup of a corresponding parent column for reference
                String parentColumnName = column.getName();
                if (column.getName().equals("PKEY_SRC_OBJECT")) {
                    // the only case when corresponding column name is different from its own name
                    parentColumnName = "ROWID_OBJECT";
                }
                column.getColumn().setParentColumnRowId(parentTable.findColumnByName(parentColumnName).getRowid());
            }
            // The system indicator is set on every column, including the unlinked SRC_ROWID.
            column.getColumn().setSystemIndicator(BooleanUtil.I_TRUE);
            columnList.add(column);
        }

        return columnList;
    }

    /**
     * Returns a new single-entry list, which matches the key column that getSystemColumnsDef adds
     * first for the same dependency setting.
     */
    public List<String> getPrimaryKeyColumnNames() {
        List<String> retVal = new ArrayList<String>();
        if(isParentDependentObject) {
            retVal.add("DEP_PKEY_SRC_OBJECT");
        } else{
            retVal.add("PKEY_SRC_OBJECT");
        }
        return retVal;
    }

    /**
     * Staging tables get no foreign keys or indexes from this adapter; the immutable empty lists
     * must not be modified.
     */
    public List<ForeignKeyDefinition> getForeignKeysDef() {
        return Collections.emptyList();
    }

    public List<IndexDefinition> getIndexesDef() {
        return Collections.emptyList();
    }
}
