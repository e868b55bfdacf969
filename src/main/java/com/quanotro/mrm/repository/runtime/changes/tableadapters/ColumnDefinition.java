package com.quanotro.mrm.repository.runtime.changes.tableadapters;

import com.torsanor.util.database.DataType;

import java.io.Serializable;

/**
 * Definition of a system column that a table adapter adds to a table.
 */
public class ColumnDefinition implements Serializable {
    private String columnName;
    private String displayName;
    private DataType dataType;
    private int length;
    private int scale;
    private int precision;
    private boolean nullable;
    private boolean unique;
    private String defaultValue;

    /**
     * @param columnName the physical column name
     * @param displayName the display name; null lets the column get a default one
     * @param dataType the data type
     * @param length the data length
     * @param scale the data scale
     * @param precision the data precision
     * @param nullable whether the column accepts nulls
     * @param unique whether the column holds unique values
     * @param defaultValue the default value, or null
     */
    public ColumnDefinition(String columnName, String displayName, DataType dataType, int length, int scale,
            int precision, boolean nullable, boolean unique, String defaultValue) {
        this.columnName = columnName;
        this.displayName = displayName;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
        this.precision = precision;
        this.nullable = nullable;
        this.unique = unique;
        this.defaultValue = defaultValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getScale() {
        return scale;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isUnique() {
        return unique;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
