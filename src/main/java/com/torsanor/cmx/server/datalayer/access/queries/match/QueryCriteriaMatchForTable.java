package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the table matches for target table(s)
 * with the specified row id(s).
 */
public class QueryCriteriaMatchForTable
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Copied on construction. A single id yields an equality test, otherwise an IN list.
     */
    private String[] tableRowIds;
    /**
     * A null value means no rule filter. Only the two-argument constructor sets it.
     */
    private Integer ruleNumber = null;
    private boolean orderByRuleNumber = false;
    private boolean orderByKeyAndSequence = false;

    /**
     * Constructs QueryCriteriaMatchForTable with the specified table row id
     * (this parameter selects the row with a MATCH_FOR_ROWID_TABLE of the specified ID)
     * @param tableRowId the row id of the table
     */
    public QueryCriteriaMatchForTable(String tableRowId)
    {
        this.tableRowIds = new String[] {tableRowId};
    }

    /**
     * Constructs QueryCriteriaMatchForTable with the specified table row id
     * (this parameter selects the row with a MATCH_FOR_ROWID_TABLE of the specified ID)
     * This criterium will also use the specified rule number to limit the matches.
     * @param tableRowId the row id of the table
     * @param ruleNumber the rule number of the matches to retrieve
     */
    public QueryCriteriaMatchForTable(String tableRowId, int ruleNumber)
    {
        this.tableRowIds = new String[] {tableRowId};
        this.ruleNumber = new Integer(ruleNumber);
    }

    /**
     * Constructs QueryCriteriaMatchForTable with the specified table row ids
     * (These parameters select all row with a MATCH_FOR_ROWID_TABLE equal to one
     * of the specified ids)
     * @param tableRowIds an array of the row ids of the tables
     */
    public QueryCriteriaMatchForTable(String[] tableRowIds)
    {
        this.tableRowIds = new String[tableRowIds.length];
        System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }

    /**
     * Constructs the query to retrieve the table match(es) for the specified table(s).
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());

        // When both orderings are enabled, RULE_NO is added first and becomes the primary sort
        // key. MATCH_KEY_IND and SEQ then only order rows within one rule number.
        if (orderByRuleNumber)
        {
            selectStatementToModify.addOrderByAscending("RULE_NO");
        }

        if (orderByKeyAndSequence)
        {
            // Descending order puts rows with the higher indicator value ahead of those without
            // it. SEQ then orders rows within each indicator value.
            selectStatementToModify.addOrderByDescending("MATCH_KEY_IND");
            selectStatementToModify.addOrderByAscending("SEQ");
        }
    }

    /**
     * Constructs the query to retrieve the table match(es) for the specified table(s).
     * This method adds the query criteria to the specified WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // One id uses equality. Any other count, including an empty array, goes through the IN
        // comparison.
        if (tableRowIds.length == 1)
        {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("MATCH_FOR_ROWID_TABLE"), ComparisonOperator.EQUALS, tableRowIds[0]);
        }
        else
        {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("MATCH_FOR_ROWID_TABLE"), tableRowIds);
        }
        if (ruleNumber != null)
        {
            // AND is added only when the rule filter follows, so the clause never ends with a
            // dangling operator.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("RULE_NO"), ComparisonOperator.EQUALS, new Integer(ruleNumber.intValue()));
        }
    }

    /**
     * Order the matches on rule number.
     */
    public void orderByRuleNumber()
    {
        this.orderByRuleNumber = true;
    }

    /**
     * Order the matches on match-key-indicator in descending
     * order first, and by sequence in ascending order next.
     * 
     * This option will order the matches in such a way that
     * matches with a set match-key-indicator come
     * before the matches that do not have such an indicator.
     */
    public void orderByKeyAndSequence()
    {
        this.orderByKeyAndSequence = true;
    }
}
