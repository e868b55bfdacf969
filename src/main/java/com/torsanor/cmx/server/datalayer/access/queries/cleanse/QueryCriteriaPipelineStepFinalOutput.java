package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria creates a WHERE clause which selects the final pipeline step output of a pipeline.
 */
public class QueryCriteriaPipelineStepFinalOutput extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline ROWID value used for the query created by this criteria builder. */
    private String pipelineRowId;

    /**
     * Constructor for the QueryCriteriaPipelineStepFinalOutput object.
     *
     * @param pipelineRowId Pipeline ROWID value used for the query created by this criteria builder
     */
    public QueryCriteriaPipelineStepFinalOutput(String pipelineRowId) {
        this.pipelineRowId = pipelineRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the WHERE-only form. The statement's table must have both ROWID_PIPELINE
        // and OUTPUT_IND.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE"), ComparisonOperator.EQUALS, pipelineRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // OUTPUT_IND is compared as a number, not a string. Only rows with the value 1 for this
        // pipeline are returned.
        whereClause.addNumericComparison(new SimpleColumn("OUTPUT_IND"), ComparisonOperator.EQUALS, new Integer(1));
    }
}
