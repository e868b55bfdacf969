/*
 * Selects match lists of one type by comparing ROWID_CLEANSE_LIST_TYPE with the type row id given
 * at construction. The builder overload passes the builder's WHERE clause to the other overload,
 * so either entry point adds one equality term and leaves the rest of the statement unchanged.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchListOfType extends QueryCriteriaAdapter
                                         implements QueryCriteriaBuilderForDatabase
{
    /**
     * Type row id compared against ROWID_CLEANSE_LIST_TYPE; set only by the constructor and reused
     * on every build.
     */
    private String matchListTypeRowId;
    
    public QueryCriteriaMatchListOfType(String matchListTypeRowId)
    {
        super();
        this.matchListTypeRowId = matchListTypeRowId;
        
    } // Constructor QueryCriteriaMatchListOfType()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Delegation keeps the select list, FROM list and ordering exactly as the caller built
        // them.
        constructQuery(selectStatementToModify.getWhereClause());
    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // The unqualified column must resolve to a single table in the statement's FROM list.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_LIST_TYPE"), ComparisonOperator.EQUALS, this.matchListTypeRowId);
    } // constructQuery()
    
} // Class QueryCriteriaMatchListOfType
