/*
 * Adds one ascending or descending sort column to a select statement. It adds no condition, so the
 * where clause overload does nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaOrderBy extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private final String orderbyColumnName;
    private final boolean ascending;

    public QueryCriteriaOrderBy(final String orderbyColumnName, final boolean ascending) {
        this.orderbyColumnName = orderbyColumnName;
        this.ascending = ascending;
    }

    /**
     * Only this overload has an effect: inside a compound that is given just a where clause, the
     * sort is not added.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        if (ascending)
            selectStatementToModify.addOrderByAscending(orderbyColumnName);
        else
            selectStatementToModify.addOrderByDescending(orderbyColumnName);
    }

    public void constructQuery(final WhereClause whereClause) { // no-op
    }
}
