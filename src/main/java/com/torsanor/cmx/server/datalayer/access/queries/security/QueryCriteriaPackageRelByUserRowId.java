/*
 * Narrows a query to rows whose ROWID_ROLE equals the row id given at construction. Either
 * constructQuery overload adds that single comparison, and the statement overload just passes its
 * WHERE clause on.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPackageRelByUserRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    /**
     * Matched against ROWID_ROLE as a string primary key.
     */
    private String roleRowId;

    public QueryCriteriaPackageRelByUserRowId(String roleRowId)
    {
        this.roleRowId = roleRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_ROLE"), ComparisonOperator.EQUALS, roleRowId);
    }
}
