/*
 * Matches a role row by its name: both overloads end in one equality on ROLE_NAME, with the
 * statement form passing its WHERE clause to the clause form.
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
public class QueryCriteriaRoleRecord extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String name;

    public QueryCriteriaRoleRecord(String name)
    {
        this.name = name;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {
        // Uses the plain string comparison, not the primary-key form used elsewhere for row ids,
        // since ROLE_NAME is a name column.
        whereClause.addStringComparison(new SimpleColumn("ROLE_NAME"), ComparisonOperator.EQUALS, name);
    }
}
