package com.quanotro.mrm.repository.change.query;

import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sql.beans.Table;

/**
 * Pairs a table of a query's FROM list with the repository table it names.
 */
public class QueryTableDescriptor
{
    private Table queryTable;
    private MrmTable mrmTable;

    public QueryTableDescriptor(Table queryTable, MrmTable mrmTable)
    {
        this.queryTable = queryTable;
        this.mrmTable = mrmTable;
    }

    public Table getQueryTable()
    {
        return queryTable;
    }

    public MrmTable getMrmTable()
    {
        return mrmTable;
    }

    /**
     * The name the query uses for the table: its alias when it has a non-blank one, otherwise the
     * table name.
     */
    public String getTableQueryName()
    {
        String alias = queryTable.getAlias();
        if (alias != null && alias.trim().length() != 0)
        {
            return alias;
        }
        return queryTable.getTableName();
    }
}
