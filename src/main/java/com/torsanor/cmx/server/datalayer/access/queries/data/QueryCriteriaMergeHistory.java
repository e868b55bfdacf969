/*
 * Builds a query over a base object's merge history table that selects the entries whose
 * TGT_ROWID_OBJECT equals a given row ID. The table name comes either straight from the caller or
 * from a ReposTableDataObject. The row ID is written into the WHERE clause directly, so nothing
 * needs binding afterwards.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria which returns all of the merge history entries whose target
 * is the given ROWID_OBJECT.
 *
 */

public class QueryCriteriaMergeHistory extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase  {
    /**
     * Base object table name without suffix; TableType.MERGE_HISTORY's suffix is appended in
     * constructQuery.
     */
    private String baseObjectNameForQuery;
    private String rowIdOfMergedRecord;

    public QueryCriteriaMergeHistory(ReposTableDataObject baseObjectMetaData, String rowIdOfMergedRecord) {
        super();
        // Reads the table name from the metadata object once, at construction.
        baseObjectNameForQuery = baseObjectMetaData.getTableName();
        this.rowIdOfMergedRecord = rowIdOfMergedRecord;
    }

    public QueryCriteriaMergeHistory(String baseObjectNameForQuery, String rowIdOfMergedRecord) {
        super();
        this.baseObjectNameForQuery = baseObjectNameForQuery;
        this.rowIdOfMergedRecord = rowIdOfMergedRecord;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Adds only the FROM table and the condition; the select list is left as the builder has
        // it.
        selectStatementToModify.addToFromList(baseObjectNameForQuery+TableType.MERGE_HISTORY.getTableSuffix());
        WhereClause mainWhereClause = selectStatementToModify.getWhereClause();
        // The column is unqualified because the merge history table is the only table added.
        mainWhereClause.addStringPrimaryKeyComparison(new SimpleColumn("TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS, rowIdOfMergedRecord);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

}
