package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This query criteria builder creates a WHERE clause which selects all pipeline values with the provided pipeline ROWID.
 */
public class QueryCriteriaPipelineByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Pipeline ROWID values used for the query created by this criteria builder. */
    private String[] pipelineRowIds;

    /**
     * Constructor for the QueryCriteriaPipelineByRowId object.
     *
     * @param pipelineRowId Pipeline ROWID value used for the query created by this criteria builder
     */
    public QueryCriteriaPipelineByRowId(String pipelineRowId) {
        // The single value is wrapped in a one-element array so constructQuery takes the equality
        // branch.
        this.pipelineRowIds = new String[] { pipelineRowId };
    }

    /**
     * Constructor for the QueryCriteriaPipelineByRowId object.
     *
     * @param pipelineRowIds Pipeline ROWID values used for the query created by this criteria builder
     */
    public QueryCriteriaPipelineByRowId(String[] pipelineRowIds) {
        // The array is copied so later changes to the caller's array do not alter the query. A
        // null array throws NullPointerException here.
        this.pipelineRowIds = new String[pipelineRowIds.length];
        System.arraycopy(pipelineRowIds, 0, this.pipelineRowIds, 0, pipelineRowIds.length);
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause) {
        // Exactly one ROWID uses equality. Zero, or two or more, go to the IN comparison, so an
        // empty array reaches the IN branch.
        if (pipelineRowIds.length == 1) {
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PIPELINE"), ComparisonOperator.EQUALS, pipelineRowIds[0]);
        } else {
            whereClause.addInComparison(new SimpleColumn("ROWID_PIPELINE"), pipelineRowIds);
        }
    }
}
