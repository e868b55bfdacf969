/*
 * Combines other criteria with a logical operator and wraps each side in brackets, so the operator
 * applies to whole groups. Both overloads go through constructWhere. When a select statement is at
 * hand it is passed down to the children, so select-level criteria among them, such as sorting,
 * still take effect; otherwise the children see only the where clause. Compounds can nest as a
 * tree whose leaves write their conditions left to right.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaCompound extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private final LogicalOperator op;
    private final QueryCriteriaBuilderForDatabase left, right;

    public QueryCriteriaCompound(final LogicalOperator op, final QueryCriteriaBuilderForDatabase left, final QueryCriteriaBuilderForDatabase right) {
        this.op = op;
        this.left = left;
        this.right = right;
    }

    @Override
    public void constructQuery(SelectStatementBuilder select) {
        constructWhere(select, select.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause where) {
        constructWhere(null, where);
    }

    // NOT negates only the left criteria; any other operator joins left and right
    private void constructWhere(SelectStatementBuilder select, WhereClause where) {
        if (op.equals(LogicalOperator.NOT)) {
            where.addLogicalOperator(op);
            where.addOpenBracket();
            // Example: NOT with a left side writing A = 1 gives NOT ( A = 1 ); right is never read
            // here, so it may be null.
            if (select != null)
                left.constructQuery(select);
            else
                left.constructQuery(where);
            where.addCloseBracket();
        } else {
            where.addOpenBracket();
            // Example: AND with sides writing A = 1 and B = 2 gives ( A = 1 ) AND ( B = 2 ).
            if (select != null)
                left.constructQuery(select);
            else
                left.constructQuery(where);
            where.addCloseBracket();
            where.addLogicalOperator(op);
            where.addOpenBracket();
            if (select != null)
                right.constructQuery(select);
            else
                right.constructQuery(where);
            where.addCloseBracket();
        }
    }
}
