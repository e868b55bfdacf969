package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values with the provided pipeline name.
 */
public class QueryCriteriaPipelineByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Name of pipeline records to be returned. */
    private String pipelineName;

    /**
     * Constructor for the QueryCriteriaPipelineByName object.
     *
     * @param pipelineName Name of pipeline records to be returned
     */
    public QueryCriteriaPipelineByName(String pipelineName) {
        this.pipelineName = pipelineName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the WHERE-only form. The statement's table must have a PIPELINE_NAME
        // column, since none is added.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // This is an exact equality, so several pipelines with the same name all match.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PIPELINE_NAME"), ComparisonOperator.EQUALS, pipelineName);
    }
}
