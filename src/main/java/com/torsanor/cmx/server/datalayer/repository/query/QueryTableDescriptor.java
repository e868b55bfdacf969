package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.quanotro.sql.beans.Table;

/**
 * Pairs a table of a query's FROM list with the repository table it names (null when the
 * repository has no such table).
 */
public class QueryTableDescriptor
{
    private Table queryTable;
    private ReposTable reposTable;

    public QueryTableDescriptor(Table queryTable, ReposTable reposTable)
    {
        this.queryTable = queryTable;
        this.reposTable = reposTable;
    }

    public Table getQueryTable()
    {
        return queryTable;
    }

    public ReposTable getReposTable()
    {
        return reposTable;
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
