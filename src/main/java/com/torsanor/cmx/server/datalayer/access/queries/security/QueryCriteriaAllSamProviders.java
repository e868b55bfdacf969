package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * The query that selects the records of all sam providers, whatever their type.
 * 
 */
public class QueryCriteriaAllSamProviders extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Every provider row, ordered by SEQ as for the providers of one type.
        selectStatementToModify.addOrderByAscending("SEQ");
    }

    public void constructQuery(WhereClause whereClause)
    {
        // no criteria required for selecting all providers
    }
}
