/*
 * Looks up a match list type by its name, comparing LIST_TYPE_NAME with the name given at
 * construction. The builder overload passes the builder's WHERE clause to the other overload, so
 * both add the same single equality term and leave the select, FROM and order parts untouched.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchListTypeByName extends QueryCriteriaAdapter
                                         implements QueryCriteriaBuilderForDatabase
{
    /**
     * The type name to match; set once in the constructor and never changed.
     */
    private String matchListTypeName;
    
    public QueryCriteriaMatchListTypeByName(String matchListTypeName)
    {
        super();
        this.matchListTypeName = matchListTypeName;
        
    } // Constructor QueryCriteriaMatchListTypeByName()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is modified; the rest of the statement comes from the caller.
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // The term is added without a logical operator, so if the clause already holds terms, the
        // caller must place the joining operator.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("LIST_TYPE_NAME"), ComparisonOperator.EQUALS, this.matchListTypeName);
    } // constructQuery()
    
} // Class QueryCriteriaMatchListTypeByName
