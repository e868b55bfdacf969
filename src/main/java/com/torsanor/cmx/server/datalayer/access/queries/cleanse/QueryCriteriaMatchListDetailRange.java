/*
 * Selects the detail rows of one match list whose SEQ lies in an inclusive range. The builder
 * overload passes the builder's WHERE clause to the other overload, which adds three terms joined
 * by AND and then calls setNoPrimaryKeyColumnForPaging. A separate call,
 * setToPageBasedOnSequenceColumn, pages on the same SEQ column.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchListDetailRange extends QueryCriteriaAdapter
                                          implements QueryCriteriaBuilderForDatabase
{
    private String matchListRowId;
    /**
     * Inclusive lower bound of SEQ.
     */
    private int firstSequence;
    /**
     * Inclusive upper bound of SEQ; the code does not check it against firstSequence.
     */
    private int lastSequence;
    
    public QueryCriteriaMatchListDetailRange(String matchListRowId, int firstSequence, int lastSequence)
    {
        super();
        this.matchListRowId = matchListRowId;
        this.firstSequence = firstSequence;
        this.lastSequence = lastSequence;
        
    } // Constructor QueryCriteriaMatchListDetailRange()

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
        // The list row id term comes first; the two range terms below are each joined to it by
        // AND.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS, this.matchListRowId);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // With first 10 and last 20, the rows with SEQ from 10 to 20, both ends included, match.
        // If first is greater than last, as with 20 and 10, no value satisfies both tests and no
        // rows are returned.
        whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.GREATER_THAN_OR_EQUAL, new Integer(this.firstSequence));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.LESS_THAN_OR_EQUAL, new Integer(this.lastSequence));

        // Runs on every build, after the range terms are added.
        setNoPrimaryKeyColumnForPaging();
    } // constructQuery()
    
    /**
     * Pages on SEQ, the same column the range bounds.
     */
    public void setToPageBasedOnSequenceColumn()
    {
        setSequenceColumnForPaging("SEQ");
    }
}
