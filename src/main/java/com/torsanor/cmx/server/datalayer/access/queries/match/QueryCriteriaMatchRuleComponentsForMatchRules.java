/*
 * Restricts a query to rows whose ROWID_MATCH_RULE equals one of the rule row ids given at
 * construction. The SelectStatementBuilder overload only hands its where clause to the WhereClause
 * overload, which uses an equality test for one id and an IN comparison otherwise.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all the Match Rule Components for the given rule Id(s).
 * 
 */
public class QueryCriteriaMatchRuleComponentsForMatchRules extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {
    private String[] ruleRowIds;

    public QueryCriteriaMatchRuleComponentsForMatchRules(String ruleRowId) {
        ruleRowIds = new String[] { ruleRowId };
    }

    public QueryCriteriaMatchRuleComponentsForMatchRules(String[] ruleRowIds) {
        // Copies the caller's array so later edits to it leave these criteria unchanged; a null
        // array throws NullPointerException on length.
        this.ruleRowIds = new String[ruleRowIds.length];
        System.arraycopy(ruleRowIds, 0, this.ruleRowIds, 0, ruleRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // Any length other than one, including an empty array, takes the IN branch.
        if (ruleRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_RULE"),
                    ComparisonOperator.EQUALS, ruleRowIds[0]);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_RULE"), ruleRowIds);
        }
    }
}
