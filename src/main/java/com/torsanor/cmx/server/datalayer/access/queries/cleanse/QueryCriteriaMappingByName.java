/*
 * Selects the mapping whose XFORM_NAME equals the name given at construction. The builder overload
 * passes the builder's WHERE clause to the other overload, so whichever one is called, exactly one
 * equality term is added and the rest of the statement is left unchanged.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMappingByName extends QueryCriteriaAdapter
                                        implements QueryCriteriaBuilderForDatabase
{
    /**
     * The name to match against XFORM_NAME; it is set once in the constructor and is never
     * changed.
     */
    private String mappingName;
    
    public QueryCriteriaMappingByName(String mappingName)
    {
        super();
        this.mappingName = mappingName;
        
    } // Constructor QueryCriteriaMappingByName()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Reuses the WHERE-only overload so both entry points build an identical condition.
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // The column is unqualified, so a FROM list holding more than one table with XFORM_NAME
        // would make the term ambiguous.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("XFORM_NAME"), ComparisonOperator.EQUALS, this.mappingName);
    } // constructQuery()
    
} // Class QueryCriteriaMappingByName
