package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DataType;
import com.quanotro.sql.beans.SelectColumn;

/**
 * Describes a column of the result of a custom query. The SQL of a custom query is not parsed
 * into tables, so the column has no table descriptor, and descriptors are equal when their
 * select columns reference the same column.
 */
public class CustomQueryColumnDescriptor extends QueryColumnDescriptor
{
    public CustomQueryColumnDescriptor(QueryTableDescriptor tableDescriptor, SelectColumn selectColumn,
        ReposColumn reposColumn, DataType dataType, int length, int scale, int precision, boolean directMapping,
        int position)
    {
        super(tableDescriptor, selectColumn, reposColumn, dataType, length, scale, precision, directMapping, position);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CustomQueryColumnDescriptor))
        {
            return false;
        }
        return getSelectColumn().getColumnReference().equals(
            ((CustomQueryColumnDescriptor) o).getSelectColumn().getColumnReference());
    }

    @Override
    public int hashCode()
    {
        return getSelectColumn().getColumnReference().hashCode();
    }
}
