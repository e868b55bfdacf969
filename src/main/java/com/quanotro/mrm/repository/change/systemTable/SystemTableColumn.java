/*
 * Serializable bean carrying one column definition as plain strings: owning table name, column
 * name, display name and data type, with no checks on any of them.
 */
package com.quanotro.mrm.repository.change.systemTable;

import java.io.Serializable;

/**
 * One column of an AddSystemTable change.
 */
public class SystemTableColumn implements Serializable {

    /**
     * The table name is held per column, next to AddSystemTable's own tableName; nothing here
     * keeps the two equal.
     */
    private String tableName;
    private String columnName;
    private String displayName;
    /**
     * The data type is a free string; no values are checked here.
     */
    private String dataType;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
