package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values which are currently assigned to the group
 * specified by the provided pipeline group ROWID value.
 */
public class QueryCriteriaPipelineInGroup extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline group ROWID value used for the query created by this criteria builder. */
    private String pipelineGroupRowId;

    /**
     * Constructor for the QueryCriteriaPipelineInGroup object.
     *
     * @param pipelineGroupRowId Pipeline group ROWID value used for the query created by this criteria builder
     */
    public QueryCriteriaPipelineInGroup(String pipelineGroupRowId) {
        this.pipelineGroupRowId = pipelineGroupRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the WHERE-only form. The statement's own table must have a
        // ROWID_PIPELINE_GROUP column, since no join is added.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // A pipeline matches only while its ROWID_PIPELINE_GROUP equals this value, so pipelines
        // in no group never match.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE_GROUP"), ComparisonOperator.EQUALS, pipelineGroupRowId);
    }
}
