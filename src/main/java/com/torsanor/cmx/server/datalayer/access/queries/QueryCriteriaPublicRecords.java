package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all rows which have a PUBLIC_IND set to the value: 1
 * 
 */
public class QueryCriteriaPublicRecords
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Null means no ORDER BY is added.
     */
    private String sortColumnName;
    
    /**
     * Filters on PUBLIC_IND only, with no ordering.
     */
    public QueryCriteriaPublicRecords()
    {
        this.sortColumnName = null;
    }
        
    public QueryCriteriaPublicRecords(String sortColumnName)
    {
        // The name is passed to the ORDER BY unqualified.
        this.sortColumnName = sortColumnName;
    }
    
    /**
     * Adds a comparison expression to the provided statement's WhereClause and, if a sort column
     * was given, orders by it.
     */
    public void constructQuery( SelectStatementBuilder selectStatementToModify )
    {
        // The filter goes through the WHERE overload, so both entry points produce the same
        // PUBLIC_IND = 1 condition.
        this.constructQuery(selectStatementToModify.getWhereClause());
        if (sortColumnName != null)
        {
            selectStatementToModify.addOrderByAscending(this.sortColumnName);
        }
    }

    /**
     * Adds a comparison expression to the provided WhereClause object.
     * 
     * <pre>
     * WHERE PUBLIC_IND = 1
     * </pre>
     */
    public void constructQuery( WhereClause whereClause )
    {
        // Return only those rows that have PUBLIC_IND set to 1
        whereClause.addNumericComparison( new SimpleColumn( "PUBLIC_IND" ), ComparisonOperator.EQUALS, new Integer(
            1 ) );
    }
}
