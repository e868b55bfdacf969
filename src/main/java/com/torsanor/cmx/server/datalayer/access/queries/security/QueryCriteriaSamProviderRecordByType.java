/*
 * Selects the provider records of one type code, ordered by SEQ ascending. The statement overload
 * adds both the filter and the ordering, while the clause overload adds only the filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * The where clause for the query that selects type records for sam providers.
 * 
 */
public class QueryCriteriaSamProviderRecordByType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String typeCode;

    public QueryCriteriaSamProviderRecordByType(String typeCode)
    {
        this.typeCode = typeCode;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        // The ordering is added only here, so callers that use just the clause overload get
        // unordered rows.
        selectStatementToModify.addOrderByAscending("SEQ");
    }

    public void constructQuery(WhereClause whereClause)
    {
        // The column is qualified with C_REPOS_SAM_PROVIDER, so the caller's FROM list must name
        // that table.
        whereClause.addStringComparison(new SimpleColumn("C_REPOS_SAM_PROVIDER.SAM_PROVIDER_TYPE_CODE"), ComparisonOperator.EQUALS, typeCode);
    }
}
