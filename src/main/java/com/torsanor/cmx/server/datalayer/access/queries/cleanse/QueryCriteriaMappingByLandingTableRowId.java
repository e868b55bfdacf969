/*
 * Filters mapping rows to those whose SRC_ROWID_TABLE equals the landing table row id supplied at
 * construction. The builder overload passes the builder's WHERE clause to the other overload, so
 * both produce one equality term and nothing else.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMappingByLandingTableRowId extends QueryCriteriaAdapter
                                                             implements QueryCriteriaBuilderForDatabase
{
    /**
     * The landing table row id to match. It is set once and compared against SRC_ROWID_TABLE each
     * time a query is built.
     */
    private String landingTableRowId;
    
    public QueryCriteriaMappingByLandingTableRowId(String landingTableRowId)
    {
        super();
        this.landingTableRowId = landingTableRowId;
        
    } // Constructor QueryCriteriaMappingByLandingTableRowId()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Delegates so that the SELECT and FROM parts of the statement stay exactly as the caller
        // built them.
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // Compares the unqualified source column SRC_ROWID_TABLE, so the statement's FROM list
        // must supply exactly one table with that column.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("SRC_ROWID_TABLE"), ComparisonOperator.EQUALS, this.landingTableRowId);
    } // constructQuery()
    
} // Class QueryCriteriaMappingByLandingTableRowId
