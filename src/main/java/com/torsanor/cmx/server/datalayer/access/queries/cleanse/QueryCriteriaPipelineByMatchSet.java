package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values with the provided match set name.
 */
public class QueryCriteriaPipelineByMatchSet extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Match set name from pipeline records will be returned by queries built from this criteria builder. */
    private String matchSetName;

    /**
     * Constructor for the QueryCriteriaPipelineByMatchSet object.
     *
     * @param matchSetName Match set name from pipeline records will be returned by queries built from this criteria builder
     */
    public QueryCriteriaPipelineByMatchSet(String matchSetName) {
        this.matchSetName = matchSetName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Both tables are added because the conditions below name them explicitly. The primary
        // table is expected to be in the FROM list already.
        selectStatementToModify.addToFromList("C_REPOS_PIPELINE_STEP");
        selectStatementToModify.addToFromList("C_REPOS_CLEANSE_MATCH_SET");
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // ROWID_PIPELINE exists in both the primary table and C_REPOS_PIPELINE_STEP, so each side
        // is qualified to keep the reference unambiguous.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(), "ROWID_PIPELINE"), ComparisonOperator.EQUALS,
            new SimpleColumn("C_REPOS_PIPELINE_STEP", "ROWID_PIPELINE"));
        // Conditions are chained with an explicit AND between each pair.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_PIPELINE_STEP", "ROWID_CLEANSE_MATCH_SET"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_CLEANSE_MATCH_SET", "ROWID_CLEANSE_MATCH_SET"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Only this last condition filters by the caller's value. The two before it only link the
        // three tables.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_CLEANSE_MATCH_SET", "SET_NAME"), ComparisonOperator.EQUALS, matchSetName);
    }

    /**
     * The joined tables can only be added through the statement builder, so a bare WHERE clause
     * cannot express this query.
     */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query doesn't support building just a WHERE clause.");
    }
}
