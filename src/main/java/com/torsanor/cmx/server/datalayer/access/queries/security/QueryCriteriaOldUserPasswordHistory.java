/*
 * Selects a user's password history rows that are older than the newest N entries. Three nested
 * selects are built from the WHERE clause: the user's CREATE_DATE values newest first, the top N
 * of those, and the minimum of that top N. The outer clause then keeps the user's rows created
 * before that minimum. The table comes from getPrimaryTable, inherited from the adapter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Reads old password history entries for the given user.
 * 
 */
public class QueryCriteriaOldUserPasswordHistory extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String userRowId;

    /**
     * N, the count of newest entries kept out of the result. Example: entries dated 1 to 5 with N
     * 3 give a top three of 5, 4, 3, whose minimum is 3, so rows 1 and 2 are returned.
     */
    private int maximumPasswordHistorySize;

    public QueryCriteriaOldUserPasswordHistory(String userRowId, int maximumPasswordHistorySize) {
        this.userRowId = userRowId;
        this.maximumPasswordHistorySize = maximumPasswordHistorySize;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // creation dates of the user's history entries, newest first
        SelectStatementBuilder currentEntriesSubQuery = whereClause.createSelectStatementBuilder();
        currentEntriesSubQuery.addToSelectList("CREATE_DATE");
        currentEntriesSubQuery.addToFromList(this.getPrimaryTable());
        currentEntriesSubQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"),
                ComparisonOperator.EQUALS, userRowId);
        currentEntriesSubQuery.addOrderByDescending("CREATE_DATE");

        // only the newest maximumPasswordHistorySize entries
        SelectStatementBuilder currentEntriesSubQuery2 = whereClause.createSelectStatementBuilder();
        currentEntriesSubQuery2.addToSelectList("CREATE_DATE");
        // The top rows are the newest only because the inner select orders by CREATE_DATE
        // descending.
        currentEntriesSubQuery2.setTop(maximumPasswordHistorySize);
        currentEntriesSubQuery2.addToFromList(currentEntriesSubQuery, "CURRENT_ENTRIES2");

        // select MIN(CREATE_DATE) from (subquery)
        SelectStatementBuilder oldestCurrentEntrySubQuery = whereClause.createSelectStatementBuilder();
        oldestCurrentEntrySubQuery.addToSelectList(new FunctionColumn(Function.MIN, "CREATE_DATE"));
        // Each derived table gets an alias, CURRENT_ENTRIES2 and CURRENT_ENTRIES, because many SQL
        // dialects require one for a subquery in FROM.
        oldestCurrentEntrySubQuery.addToFromList(currentEntriesSubQuery2, "CURRENT_ENTRIES");

        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The user filter is repeated here because the subqueries' filter applies only inside
        // them. Strict LESS_THAN keeps the oldest retained entry itself out of the result.
        whereClause.addStringPrimaryKeySubQueryComparison(new SimpleColumn("CREATE_DATE"), ComparisonOperator.LESS_THAN, oldestCurrentEntrySubQuery);

    }

}
