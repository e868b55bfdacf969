/*
 * Selects one mapping by its ROWID_XFORM row id, given at construction. The builder overload
 * simply passes the builder's WHERE clause to the other overload, which adds a single equality
 * term and touches no other part of the statement.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMappingByRowId extends QueryCriteriaAdapter
                                                 implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row id compared against ROWID_XFORM; set only in the constructor and reused on every build.
     */
    private String mappingRowId;
    
    public QueryCriteriaMappingByRowId(String mappingRowId)
    {
        super();
        this.mappingRowId = mappingRowId;
        
    } // Constructor QueryCriteriaMappingByRowId()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is changed here; the select list, FROM list and ordering stay as
        // the caller built them.
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // The term is appended with no leading logical operator, so anything the caller put in the
        // clause beforehand must be joined to it by the caller.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_XFORM"), ComparisonOperator.EQUALS, this.mappingRowId);
    } // constructQuery()
    
} // Class QueryCriteriaMappingByRowId
