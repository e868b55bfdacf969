/*
 * Narrows a query to the resource group row whose ROWID_SAM_RESOURCE_GROUP equals the given row
 * id. The statement overload forwards its WHERE clause, and the clause overload adds the single
 * primary-key equality.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Where clause for resource group record key query
 * 
 */
public class QueryCriteriaSamResourceGroupByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row id matched exactly; set once in the constructor and not changed afterwards.
     */
    private String samResourceGroupRowId;

    public QueryCriteriaSamResourceGroupByRowId(String samResourceGroupRowId)
    {
        this.samResourceGroupRowId = samResourceGroupRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Adds no table, so the caller's statement must already read the table holding
        // ROWID_SAM_RESOURCE_GROUP.
        constructQuery(selectStatementToModify.getWhereClause());

    }

    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_RESOURCE_GROUP"), ComparisonOperator.EQUALS, samResourceGroupRowId);
    }
}
