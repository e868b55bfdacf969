package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values which are currently assigned to a mapping with
 * a pipeline specified by a pipeline ROWID.
 */
public class QueryCriteriaPipelineInMappings extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline ROWID value used for the query created by this criteria builder. */
    private String pipelineRowId;

    /** Subquery used in query. */
    private SelectStatementBuilder subQuery;

    /**
     * Constructor for the QueryCriteriaPipelineInMappings object.
     *
     * @param pipelineRowId rowId of a pipeline
     */
    public QueryCriteriaPipelineInMappings(String pipelineRowId) {
        this.pipelineRowId = pipelineRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The subquery must be built here first. constructQuery(WhereClause) reads subQuery, so
        // that overload may only run after this method has set it.
        subQuery = selectStatementToModify.createNewInstance();
        subQuery.addToFromList("C_REPOS_XSOURCE");
        // The subquery lists the C_REPOS_XSOURCE rows for this pipeline, so the IN test passes
        // only when at least one such row exists.
        subQuery.addToSelectList("ROWID_PIPELINE");
        subQuery.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE"), ComparisonOperator.EQUALS,
            pipelineRowId);
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // The equality fixes the pipeline, and the IN test below then keeps it only if a mapping
        // row references it. With no mapping, nothing is returned.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE"), ComparisonOperator.EQUALS, pipelineRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("ROWID_PIPELINE"), subQuery);
    }
}
