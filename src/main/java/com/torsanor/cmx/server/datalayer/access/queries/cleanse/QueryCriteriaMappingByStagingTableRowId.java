/*
 * Filters mappings by their target table row id, TGT_ROWID_TABLE, against one id or a set of ids.
 * Both constructors store the ids in a private array, and constructQuery chooses between an
 * equality term and an IN list according to how many ids there are.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMappingByStagingTableRowId extends QueryCriteriaAdapter
                                          implements QueryCriteriaBuilderForDatabase
{
    /**
     * Always non-null after construction; it has length one when the single-id constructor is
     * used.
     */
    private String[] stagingTableRowIds;
    
    public QueryCriteriaMappingByStagingTableRowId(String stagingTableRowId)
    {
        super();
        // A single id is wrapped in a one-element array, so constructQuery can treat both
        // constructors the same way.
        this.stagingTableRowIds = new String[1];
        this.stagingTableRowIds[0] = stagingTableRowId;
        
    } // Constructor QueryCriteriaMappingByStagingTableRowId()

    public QueryCriteriaMappingByStagingTableRowId(String[] stagingTableRowIds)
    {
        super();
        // The caller's array is copied rather than kept, so later changes to it do not alter this
        // criteria; a null array fails here when its length is read.
        this.stagingTableRowIds = new String[stagingTableRowIds.length];
        System.arraycopy(stagingTableRowIds, 0, this.stagingTableRowIds, 0, stagingTableRowIds.length);
        
    } // Constructor QueryCriteriaMappingByStagingTableRowId()

    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // With {"A"} the clause gets TGT_ROWID_TABLE = "A"; with {"A","B"} it gets an IN list of
        // both. An empty array has length zero, so it also takes the IN branch, with no entries.
        if (this.stagingTableRowIds.length == 1)
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("TGT_ROWID_TABLE"), ComparisonOperator.EQUALS, this.stagingTableRowIds[0]);
        else
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("TGT_ROWID_TABLE"), this.stagingTableRowIds);
    } // constructQuery()

} // Class QueryCriteriaMappingByStagingTableRowId
