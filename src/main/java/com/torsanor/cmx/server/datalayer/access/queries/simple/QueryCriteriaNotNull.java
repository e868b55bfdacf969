/*
 * Adds an IS NOT NULL test on the named column to the where clause; the select overload forwards
 * to the where overload, so both give the same condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaNotNull extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * Kept as a raw column name string, not wrapped in SimpleColumn as the comparison criteria do.
     */
    private final String columnName;

    public QueryCriteriaNotNull(final String columnName) {
        this.columnName = columnName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause where) {
        where.addIsNotNull(columnName);
    }
}
