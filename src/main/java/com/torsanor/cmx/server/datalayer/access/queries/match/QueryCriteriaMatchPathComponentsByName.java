package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the match path component(s) with the specified name,
 * optionally excluding those of one business object
 */
public class QueryCriteriaMatchPathComponentsByName
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String name;
    /**
     * A null value disables the exclusion, so components of every table are returned.
     */
    private String boIdToExclude;

    /**
     * Constructs QueryCriteriaMatchPathComponentsByName with the specified name and (optionally)
     * excluding the specified business object id from the returned results.
     * @param name the name to search for
     * @param boIdToExclude the business object id to exclude from the results, or <code>null</code> to include any
     */
    public QueryCriteriaMatchPathComponentsByName(String name, String boIdToExclude)
    {
        this.name = name;
        this.boIdToExclude = boIdToExclude;
    }

    /**
     * Constructs the query to retrieve the match path component(s) with the specified name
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
     * Constructs the query to retrieve the match path component(s) with the specified name
     * This method adds the query criteria to the specified WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // The name is compared through the primary key comparison, the same way as the row id
        // columns.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("MATCH_PATH_COMPONENT_NAME"), ComparisonOperator.EQUALS, name);

        // The exclusion tests MATCH_FOR_ROWID_TABLE, so components of that table are dropped. AND
        // is added only when this second condition follows.
        if (boIdToExclude != null)
        {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("MATCH_FOR_ROWID_TABLE"), ComparisonOperator.NOT_EQUALS, boIdToExclude);
        }
    }
}
