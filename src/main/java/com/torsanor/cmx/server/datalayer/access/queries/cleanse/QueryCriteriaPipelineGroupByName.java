package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builds a WHERE clause which selects pipeline group records by name. If duplicate pipeline group names are in the
 * repository then all of those duplicates are returned as a result.
 */
public class QueryCriteriaPipelineGroupByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline group name used for the query criteria. */
    private String pipelineGroupName;

    /**
     * Constructor for the QueryCriteriaPipelineGroupByName object.
     *
     * @param pipelineGroupName Pipeline group name used for the query criteria
     */
    public QueryCriteriaPipelineGroupByName(String pipelineGroupName) {
        this.pipelineGroupName = pipelineGroupName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegates to the WHERE-only form. The statement's own table must have a
        // PIPELINE_GROUP_NAME column, because no table is added.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // The name is compared exactly, not by pattern, so only identical names match.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("PIPELINE_GROUP_NAME"), ComparisonOperator.EQUALS, pipelineGroupName);
    }
}
