/*
 * Limits a query to the property rows of one provider by adding ROWID_SAM_PROVIDER equal to the
 * given row id. The statement overload adds no tables or columns and only forwards its WHERE
 * clause to the clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSamProviderProperties extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Provider row id, compared using the string primary-key form.
     */
    private String providerRowId;

    public QueryCriteriaSamProviderProperties(String providerRowId)
    {
        this.providerRowId = providerRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {

        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_PROVIDER"), ComparisonOperator.EQUALS, providerRowId);

    }
}
