package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values with the provided pipeline step output ROWID
 * (or optionally a set of them).
 */
public class QueryCriteriaPipelineByStepOutputRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** ROWID values of the pipeline step output records used for the query. */
    private String[] stepOutputRowIds;

    /**
     * Constructor for the QueryCriteriaPipelineByStepOutputRowId object.
     *
     * @param stepOutputRowId ROWID value of the pipeline step output record used for the query
     */
    public QueryCriteriaPipelineByStepOutputRowId(String stepOutputRowId) {
        this.stepOutputRowIds = new String[] { stepOutputRowId };
    }

    /**
     * Constructor for the QueryCriteriaPipelineByStepOutputRowId object.
     *
     * @param stepOutputRowIds ROWID values of the pipeline step output records used for the query
     */
    public QueryCriteriaPipelineByStepOutputRowId(String[] stepOutputRowIds) {
        // The array is copied so later changes to the caller's array do not alter the query. A
        // null array throws NullPointerException here.
        this.stepOutputRowIds = new String[stepOutputRowIds.length];
        System.arraycopy(stepOutputRowIds, 0, this.stepOutputRowIds, 0, stepOutputRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The step output table is joined in, but the primary table stays the one whose rows are
        // returned.
        selectStatementToModify.addToFromList(new Table("C_REPOS_PIPELINE_STEP_OUTPUT"));
        if (stepOutputRowIds.length == 1) {
            // ROWID_PIPELINE_STEP_OUTPUT is unqualified, so it resolves only if just one table in
            // the FROM list has that column.
            selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"), ComparisonOperator.EQUALS, stepOutputRowIds[0]);
        } else {
            selectStatementToModify.getWhereClause().addInComparison(new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"), stepOutputRowIds);
        }
        // This AND follows either branch, so the join condition is always attached to the ROWID
        // filter.
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // Both tables have ROWID_PIPELINE, so each side is qualified. This links each step output
        // to its pipeline.
        selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(), "ROWID_PIPELINE"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_PIPELINE_STEP_OUTPUT", "ROWID_PIPELINE"));
    }

    /**
     * The joined table can only be added through the statement builder, so a bare WHERE clause
     * cannot express this query.
     */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
    }
}
