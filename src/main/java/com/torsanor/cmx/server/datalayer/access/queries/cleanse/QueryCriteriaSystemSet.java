package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder builds a WHERE clause which selects either system match record sets or non-system match record sets, optionally filtering by a type of match list.
 */
public class QueryCriteriaSystemSet extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** If true, query is for system sets; otherwise, query is for non-system sets. */
    private boolean queryForSystemSets;

    /** ROWID of the match list type to filter query results by. */
    private String matchListTypeRowId = null;

    /**
     * Constructor for the QueryCriteriaSystemSet object.
     *
     * @param queryForSystemSets If true, query is for system sets; otherwise, query is for non-system sets
     */
    public QueryCriteriaSystemSet(boolean queryForSystemSets) {
        // matchListTypeRowId stays null, so no list type filter is added.
        this.queryForSystemSets = queryForSystemSets;
    }

    /**
     * Constructor for the QueryCriteriaSystemSet object.
     *
     * @param queryForSystemSets If true, query is for system sets; otherwise, query is for non-system sets
     * @param matchListTypeRowId ROWID of the MatchListType to filter query results by
     */
    public QueryCriteriaSystemSet(boolean queryForSystemSets, String matchListTypeRowId) {
        this.queryForSystemSets = queryForSystemSets;
        // Passing null here behaves the same as the one-argument constructor.
        this.matchListTypeRowId = matchListTypeRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // The indicator is compared numerically, 1 for system sets and 0 otherwise. Rows whose
        // SYSTEM_SET_IND is NULL or any other value match neither choice.
        whereClause.addNumericComparison(new SimpleColumn("SYSTEM_SET_IND"), ComparisonOperator.EQUALS, (queryForSystemSets ? new Integer(1) : new Integer(0)));
        // The AND is added only together with the second condition, so the clause never ends in a
        // dangling operator.
        if (matchListTypeRowId != null) {
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_LIST_TYPE"), ComparisonOperator.EQUALS, matchListTypeRowId);
        }
    }
}
