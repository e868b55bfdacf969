/*
 * Adds a sort column to a select statement together with a conversion string, such as the
 * TO_NUMBER constant, passed to the order-by list with the column and direction. It adds no
 * condition, so the where clause overload does nothing.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaOrderByConvert extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * Public so callers can pass it as conversionStr; this class never reads it itself.
     */
    public static final String TO_NUMBER = "to_number";
    private final String orderbyColumnName;
    private final boolean ascending;
    private final String conversionStr;

    public QueryCriteriaOrderByConvert(final String orderbyColumnName, final boolean ascending, final String conversionStr) {
        this.orderbyColumnName = orderbyColumnName;
        this.ascending = ascending;
        this.conversionStr = conversionStr;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The direction goes in as the literal ASC or DESC, not through the addOrderByAscending
        // and addOrderByDescending calls used for plain sorting.
        if (ascending)
            selectStatementToModify.addToOrderByList(new SimpleColumn(orderbyColumnName), "ASC", conversionStr);
        else
            selectStatementToModify.addToOrderByList(new SimpleColumn(orderbyColumnName), "DESC", conversionStr);
    }

    public void constructQuery(final WhereClause whereClause) { // no-op
    }
}
