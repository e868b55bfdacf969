package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all rows which have a SEQ column equal to the specified value
 *	
 */
public class QueryCriteriaSequence
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
	/**
     * The value for the sequence
     */
    private int sequence;    
    
    /**
     * Constructor.
     * 
     * @param sequence sequence for the object.
     */
    public QueryCriteriaSequence(int sequence)
    {
        // Any int, including 0 and negatives, becomes the filter value. Rows whose SEQ is null
        // never match.
        this.sequence = sequence;
    }
    
    /**
     * Adds a comparison expression to the provided statement's WhereClause.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause changes. The select list, FROM list and ordering are left as the
        // caller built them.
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Adds a comparison expression to the provided WhereClause object.
     * 
     * <pre>
     * WHERE SEQ = sequence
     * </pre>
     */
    public void constructQuery(WhereClause whereClause)
    {
        // The comparison is numeric: SEQ = 5 for sequence 5.
        whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.EQUALS, new Integer(sequence));
    }
}
