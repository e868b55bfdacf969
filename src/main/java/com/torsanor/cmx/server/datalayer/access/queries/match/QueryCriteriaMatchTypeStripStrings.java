/*
 * Fetches strip string rows for one match type code, joining the primary table to
 * C_REPOS_STRIP_TYPE on ROWID_STRIP_TYPE and keeping rows whose STRIP_TYPE_CODE equals the code.
 * Results come back sorted by the primary table's SEQ column. It needs the full select builder to
 * add the join table and ordering, so the where-clause-only overload refuses.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all the Strip Strings for the given Match Type 
 * 
 */
public class QueryCriteriaMatchTypeStripStrings extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {
    private String matchTypeCode;

    public QueryCriteriaMatchTypeStripStrings(String matchTypeCode) {
        this.matchTypeCode = matchTypeCode;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList("C_REPOS_STRIP_TYPE");
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn("C_REPOS_STRIP_TYPE", "ROWID_STRIP_TYPE"), ComparisonOperator.EQUALS,
                new SimpleColumn(getPrimaryTable(), "ROWID_STRIP_TYPE"));
        // The AND is added between the two comparisons, so the join condition and the code filter
        // must both hold.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("STRIP_TYPE_CODE"),
                ComparisonOperator.EQUALS, this.matchTypeCode);
        // Any ordering already on the builder is dropped so SEQ is the only sort key.
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "SEQ"));
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("Cannot use this query to build just a WHERE clause");
    }
}
