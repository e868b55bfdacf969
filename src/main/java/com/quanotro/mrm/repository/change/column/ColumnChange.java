package com.quanotro.mrm.repository.change.column;

/**
 * Common view of the changes made to one column of a table: the names come from the change id.
 */
public interface ColumnChange
{
    public String getTableName();

    public String getColumnName();
}
