/*
 * Narrows a query to the role row whose ROWID_SAM_ROLE equals the given row id. The statement
 * overload forwards to the clause overload, which adds one primary-key equality.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Where clause for role record key query
 * 
 */
public class QueryCriteriaSamRoleByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Role row id, compared as a string primary key.
     */
    private String samRoleRowId;

    public QueryCriteriaSamRoleByRowId(String samRoleRowId)
    {
        this.samRoleRowId = samRoleRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());

    }

    public void constructQuery(WhereClause whereClause)
    {
        // Only this one equality is added; the select list and the table come from the caller.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_ROLE"), ComparisonOperator.EQUALS, samRoleRowId);
    }
}
