package com.quanotro.mrm.repository.change.systemTable;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Adds a system table with its columns to the in-memory repository. The table is named by its
 * fields, not by the id, and the object type is null.
 */
public class AddSystemTable extends BasicChange {

    private String tableName;
    private String displayName;
    private int tableType;

    /**
     * Starts as an empty array, so a change without columns adds a table without columns.
     */
    private SystemTableColumn[] columns = new SystemTableColumn[0];

    public String getObjectType() {
        return null;
    }

    @Override
    public String getObjectName() {
        return tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public SystemTableColumn[] getColumns() {
        return columns;
    }

    public void setColumns(SystemTableColumn[] columns) {
        this.columns = columns;
    }
}
