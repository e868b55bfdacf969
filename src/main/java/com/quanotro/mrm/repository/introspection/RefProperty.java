package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

/**
 * A custom property that holds a reference to a column, shown as "TABLE|COLUMN".
 */
public abstract class RefProperty extends CustomProperty
{
    public RefProperty(String name)
    {
        super(name);
    }

    /**
     * A null column, or a column whose table is not in the repository, reads as the empty string.
     */
    protected String getObjectName(MrmRepository repos, MrmColumn col)
    {
        if (col == null)
            return "";
        MrmTable table = repos.findTableById(col.getTableId());
        if (table == null)
            return "";
        return ColumnRefPropertyImpl.makeColumnRef(table.getName(), col.getName());
    }
}
