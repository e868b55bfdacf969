/*
 * Adds only an ascending sort on QUERY_GROUP_NAME to a select; it contributes no filter and binds
 * no parameters.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Order by the QUERY_GROUP_NAME field of the corresponding database
 * record.
 */
public class QueryCriteriaOrderByQueryGroupName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Leaves the WHERE clause untouched, so the caller's other criteria decide which rows
        // appear.
        selectStatementToModify.addOrderByAscending("QUERY_GROUP_NAME");
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // With no filter to contribute, the WHERE-only form refuses the call; callers must use the
        // select-statement form instead.
        throw new UnsupportedOperationException(
            "Cannot use this query criteria to build a WHERE clause.");
    }

}
