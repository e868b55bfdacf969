/*
 * Filters a query by ROWID_MATCH_RULE against the rule row ids passed to a constructor, in the
 * same way as the rule components criteria. Building on a full select only adds to its where
 * clause; one id becomes an equality comparison and several become an IN comparison.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all the Match Rule Match Types for the given rule Id(s).
 * 
 */
public class QueryCriteriaMatchRuleMtipsForMatchRules extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {
    private String[] ruleRowIds;

    public QueryCriteriaMatchRuleMtipsForMatchRules(String ruleRowId) {
        // A single id is stored as a one-element array so constructQuery can treat both
        // constructors alike.
        ruleRowIds = new String[] { ruleRowId };
    }

    public QueryCriteriaMatchRuleMtipsForMatchRules(String[] ruleRowIds) {
        this.ruleRowIds = new String[ruleRowIds.length];
        // Copies the references into a new array, so the caller may reuse its own array
        // afterwards.
        System.arraycopy(ruleRowIds, 0, this.ruleRowIds, 0, ruleRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        if (ruleRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_RULE"),
                    ComparisonOperator.EQUALS, ruleRowIds[0]);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_RULE"), ruleRowIds);
        }
    }
}
