package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the table match column(s) with the specified
 * row id(s).
 */
public class QueryCriteriaMatchColumn
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Copied from the caller's array, so later changes to that array do not alter the query.
     */
    private String[] matchColumnRowIds;
    /**
     * Set only through orderBySequence(). By default no ORDER BY is added.
     */
    private boolean orderBySequence = false;

    /**
     * Constructs QueryCriteriaMatchColumn with the specified match column row id
     * @param matchColumnRowId the row id of the match column to retrieve
     */
    public QueryCriteriaMatchColumn(String matchColumnRowId)
    {
        this.matchColumnRowIds = new String[] {matchColumnRowId};
    }

    /**
     * Constructs QueryCriteriaMatchColumn with the specified match column
     * row ids
     * @param matchColumnRowIds the array with the row ids of the match columns to retrieve
     */
    public QueryCriteriaMatchColumn(String[] matchColumnRowIds)
    {
        this.matchColumnRowIds = new String[matchColumnRowIds.length];
        System.arraycopy(matchColumnRowIds, 0, this.matchColumnRowIds, 0, matchColumnRowIds.length);
    }

    /**
     * Constructs the query to retrieve the table match column(s).
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        if (orderBySequence)
        {
            // Appended after any ORDER BY entries already on the statement. The order list is not
            // cleared here.
            selectStatementToModify.addOrderByAscending("SEQ");
        }
    }

    /**
     * Constructs the query to retrieve the table match column(s).
     * This method adds the query criteria to the specified WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // A single id uses an equality test. Any other count, including an empty array, takes the
        // IN branch.
        if (matchColumnRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_COLUMN"), ComparisonOperator.EQUALS, matchColumnRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_COLUMN"), matchColumnRowIds);
        }
    }

    /**
     * If called: The resulting Statement includes an ORDER BY clause, to result
     * in a list ordered by the column SEQ, with ascending values.
     */
    public void orderBySequence()
    {
        this.orderBySequence = true;
    }
}
