/*
 * Restricts match-list detail rows to one match list, with an optional extra test on the SEQ
 * column. The two-argument constructor turns on the SEQ test, and setToPageBasedOnSequenceColumn
 * lets a caller page on SEQ. Every constructQuery call ends by calling
 * setNoPrimaryKeyColumnForPaging.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchList extends QueryCriteriaAdapter
                                    implements QueryCriteriaBuilderForDatabase
{
    private String matchListRowId;
    
    /**
     * A null value means no SEQ test is added; only the three-argument constructor sets it,
     * together with the operator on the next line.
     */
    private Integer sequence = null;
    private ComparisonOperator sequenceComparisonOperator = null;
    
    public QueryCriteriaMatchList(String matchListRowId)
    {
        super();
        this.matchListRowId = matchListRowId;
        
    } // Constructor QueryCriteriaMatchList()

    /**
     * For example, (id, 5, GREATER_THAN) builds ROWID_CLEANSE_MATCH_LIST = id AND SEQ > 5.
     */
    public QueryCriteriaMatchList(String matchListRowId, int sequence, ComparisonOperator sequenceComparisonOperator)
    {
        super();
        this.matchListRowId = matchListRowId;
        this.sequenceComparisonOperator = sequenceComparisonOperator;
        // The int is boxed so that null can stand for "no sequence filter".
        this.sequence = new Integer(sequence);
        
    } // Constructor QueryCriteriaMatchList()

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
        // This row id term is always added, whichever constructor was used.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS, this.matchListRowId);
        
        // The operator is checked only indirectly: whenever sequence is set, the constructor that
        // set it also set the operator.
        if (this.sequence != null)
        {
            // The AND joins the SEQ term to the row id term; without it the two would not combine
            // into one condition.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addNumericComparison(new SimpleColumn("SEQ"), this.sequenceComparisonOperator, new Integer(this.sequence.intValue()));
        }
        
        // Runs on every build, after the WHERE terms are added.
        setNoPrimaryKeyColumnForPaging();
    } // constructQuery()
    
    /**
     * Names the same SEQ column that the optional filter tests.
     */
    public void setToPageBasedOnSequenceColumn()
    {
        setSequenceColumnForPaging("SEQ");
    }
    
} // Class QueryCriteriaMatchList
