package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects a pipeline step output according to a ROWID value.
 */
public class QueryCriteriaPipelineStepOutput extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** ROWID value of the pipeline step output record used for the query. */
    private String pipelineStepOutputRowId;

    /**
     * Constructor for the QueryCriteriaPipelineStepOutput object.
     *
     * @param pipelineStepOutputRowId ROWID value of the pipeline step output record used for the query
     */
    public QueryCriteriaPipelineStepOutput(String pipelineStepOutputRowId) {
        this.pipelineStepOutputRowId = pipelineStepOutputRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the WHERE-only form. The statement's table must have a
        // ROWID_PIPELINE_STEP_OUTPUT column.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // This is equality on one ROWID, so at most the rows sharing that exact key are returned.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"), ComparisonOperator.EQUALS, pipelineStepOutputRowId);
    }
}
