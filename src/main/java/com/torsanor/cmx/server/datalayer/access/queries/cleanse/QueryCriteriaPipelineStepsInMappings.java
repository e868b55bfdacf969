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
 * This query criteria builder creates a WHERE clause which selects all pipeline steps which are currently part of a mapping for the
 * pipeline specified by a pipeline ROWID value.
 */
public class QueryCriteriaPipelineStepsInMappings extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline ROWID value used for the query built by this criteria builder. */
    private String pipelineRowId;

    /** Subquery needed to select pipeline steps in a different table in relation to their existence in another table. */
    private SelectStatementBuilder subQuery;

    /**
     * Constructor for QueryCriteriaPipelineStepsInMappings object.
     *
     * @param pipelineRowId Pipeline ROWID value used for the query built by this criteria builder.
     */
    public QueryCriteriaPipelineStepsInMappings(String pipelineRowId) {
        this.pipelineRowId = pipelineRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The subquery must be built here first. constructQuery(WhereClause) reads subQuery, so
        // that overload may only run after this method has set it.
        subQuery = selectStatementToModify.createNewInstance();
        // The aliases X and O are needed because both tables have ROWID_PIPELINE_STEP_OUTPUT.
        // Every subquery column is qualified by alias.
        subQuery.addToFromList(new Table("C_REPOS_XDEST", "X"));
        subQuery.addToFromList(new Table("C_REPOS_PIPELINE_STEP_OUTPUT", "O"));
        subQuery.addToSelectList(new SimpleColumn("O", "ROWID_PIPELINE_STEP"));
        // This limits the subquery to outputs of the same pipeline as the outer query.
        subQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("O", "ROWID_PIPELINE"), ComparisonOperator.EQUALS, pipelineRowId);
        subQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        // This join keeps only step outputs referenced in C_REPOS_XDEST, so a step with no mapped
        // output drops out.
        subQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("O", "ROWID_PIPELINE_STEP_OUTPUT"), ComparisonOperator.EQUALS, new SimpleColumn("X", "ROWID_PIPELINE_STEP_OUTPUT"));
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE"), ComparisonOperator.EQUALS, pipelineRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // A step is returned only if at least one of its outputs for this pipeline appears in
        // C_REPOS_XDEST.
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("ROWID_PIPELINE_STEP"), subQuery);
    }
}
