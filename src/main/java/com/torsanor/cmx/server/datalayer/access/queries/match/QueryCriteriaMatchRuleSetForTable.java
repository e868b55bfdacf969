/*
 * Limits a query to rows whose ROWID_TABLE matches one or more table row ids fixed at
 * construction. Either constructQuery overload ends up adding a single condition to the where
 * clause: an equality test when exactly one id is held, otherwise an IN comparison over all of
 * them.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all the MatchRuleSets for the given table(s).
 * 
 */
public class QueryCriteriaMatchRuleSetForTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String[] tableRowIds;

    public QueryCriteriaMatchRuleSetForTable(String tableRowId) {
        tableRowIds = new String[] { tableRowId };
    }

    public QueryCriteriaMatchRuleSetForTable(String[] tableRowIds) {
        this.tableRowIds = new String[tableRowIds.length];
        // Takes a private copy, so changes to the caller's array after construction do not reach
        // the query.
        System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // An empty array falls through to the IN branch as well.
        if (tableRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS,
                    tableRowIds[0]);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_TABLE"), tableRowIds);
        }
    }
}
