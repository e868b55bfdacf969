/*
 * Selects the child roles of one role group by matching ROWID_SAM_ROLE_PARENT against the given
 * group row id. The statement overload only forwards its WHERE clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Where clause selecting the roles of the given parent role group
 * 
 */
public class QueryCriteriaSamRoleGroupByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String samRoleGroupRowId;

    public QueryCriteriaSamRoleGroupByRowId(String samRoleGroupRowId)
    {
        this.samRoleGroupRowId = samRoleGroupRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());

    }

    public void constructQuery(WhereClause whereClause)
    {
        // Filters on the parent column, so the group's own row matches only if its
        // ROWID_SAM_ROLE_PARENT equals its own id.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_ROLE_PARENT"), ComparisonOperator.EQUALS, samRoleGroupRowId);
    }
}
