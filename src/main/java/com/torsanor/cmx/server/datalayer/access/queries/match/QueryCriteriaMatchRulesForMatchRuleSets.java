/*
 * Selects match rules belonging to the given rule set row ids, filtering on ROWID_MATCH_SET and
 * optionally sorting by RULE_NO. The filter is built by the WhereClause overload, while the
 * ordering is only applied by the SelectStatementBuilder overload, so orderByRuleNumber must be
 * called before that overload runs and has no effect when only a where clause is built.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all the Match Rules for the given rule set Id(s).
 * 
 */
public class QueryCriteriaMatchRulesForMatchRuleSets extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {
    private String[] ruleSetRowIds;
    /**
     * Set only by orderByRuleNumber and never reset, so every later constructQuery call on a full
     * select adds the sort.
     */
    private boolean orderByRuleNumber = false;

    public QueryCriteriaMatchRulesForMatchRuleSets(String ruleSetRowId) {
        ruleSetRowIds = new String[] { ruleSetRowId };
    }

    public QueryCriteriaMatchRulesForMatchRuleSets(String[] ruleSetRowIds) {
        this.ruleSetRowIds = new String[ruleSetRowIds.length];
        System.arraycopy(ruleSetRowIds, 0, this.ruleSetRowIds, 0, ruleSetRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        if (orderByRuleNumber) {
            selectStatementToModify.addOrderByAscending("RULE_NO");
        }
    }

    public void constructQuery(WhereClause whereClause) {
        // Exactly one id gives an equality test; zero or several give an IN comparison.
        if (ruleSetRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_MATCH_SET"), ComparisonOperator.EQUALS,
                    ruleSetRowIds[0]);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_MATCH_SET"), ruleSetRowIds);
        }
    }

    /**
     * Returns the rows for the recordsets sorted in ascending order by rule number. 
     */
    public void orderByRuleNumber() {
        orderByRuleNumber = true;
    }
}
