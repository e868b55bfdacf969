package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the table path component for the specified matched-for-table
 */
public class QueryCriteriaMatchPathComponentForTable
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row ids of the matched-for tables, compared with MATCH_FOR_ROWID_TABLE. The array
     * constructor copies its argument.
     */
    private String[] tableRowIds;

    public QueryCriteriaMatchPathComponentForTable(String tableRowId)
    {
        this.tableRowIds = new String[] {tableRowId};
    }

    public QueryCriteriaMatchPathComponentForTable(String[] tableRowIds)
    {
        this.tableRowIds = new String[tableRowIds.length];
        System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }

    /**
     * Constructs the query to retrieve the table path component(s) for the specified table(s).
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is changed. The caller's FROM, select and ORDER BY lists stay as
        // they are.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Constructs the query to retrieve the table path component(s) for the specified table(s).
     * This method adds the query criteria to the specified
     * WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Equality for one id. Any other count, including zero, uses IN.
        if (tableRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("MATCH_FOR_ROWID_TABLE"), ComparisonOperator.EQUALS, tableRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("MATCH_FOR_ROWID_TABLE"), tableRowIds);
        }
    }
}
