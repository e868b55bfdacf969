package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the match-path-component-filter(s) with the specified
 * match-path-component row ID(s)
 */
public class QueryCriteriaMatchPathComponentFiltersForMatchPathComponents
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * The array constructor copies the caller's array. The single-id constructor wraps its
     * argument.
     */
    private String[] componentRowIds;

    public QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(String componentRowId)
    {
        this.componentRowIds = new String[] {componentRowId};
    }

    public QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(String[] componentRowIds)
    {
        this.componentRowIds = new String[componentRowIds.length];
        System.arraycopy(componentRowIds, 0, this.componentRowIds, 0, componentRowIds.length);
    }

    /**
     * Constructs the query to retrieve the match-path-component-filter(s) for the specified match-path-component(s).
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is changed. The caller's FROM, select and ORDER BY lists are kept.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Constructs the query to retrieve the match-path-component-filter(s) for the specified match-path-component(s).
     * This method adds the query criteria to the specified
     * WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // One id uses equality on ROWID_MATCH_PATH_COMPONENT. Any other count, including an empty
        // array, takes the IN comparison.
        if (componentRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_PATH_COMPONENT"), ComparisonOperator.EQUALS, componentRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_PATH_COMPONENT"), componentRowIds);
        }
    }
}
