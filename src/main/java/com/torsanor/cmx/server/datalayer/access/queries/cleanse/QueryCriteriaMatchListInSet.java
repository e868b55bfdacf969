package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns the match lists that belong to one set, ordered by their position in that set.
 */
public class QueryCriteriaMatchListInSet
                                  extends QueryCriteriaAdapter
                                  implements QueryCriteriaBuilderForDatabase
{
    private String matchSetRowId;
    
    public QueryCriteriaMatchListInSet(String matchSetRowId)
    {
        super();
        this.matchSetRowId = matchSetRowId;
        
    } // Constructor QueryCriteriaMatchListInSet()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The select list is replaced, so only the columns of l come back, whatever the caller
        // selected.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.addToSelectList(new SimpleColumn("l", "*"));
        
        // The FROM list is replaced by l and r. The aliases must match those in the conditions
        // below.
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST", "l"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_SET_LIST_REL", "r"));

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // Each relation row is linked to its list.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS, new SimpleColumn("l", "ROWID_CLEANSE_MATCH_LIST"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // Unlike the detail query, the ORDER BY is not cleared, so r.SEQ is appended after any
        // ordering already on the builder.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_SET"), ComparisonOperator.EQUALS, this.matchSetRowId);

        //  Add the ORDER BY statement to the builder so that the match lists are returned in order 
        selectStatementToModify.addOrderByAscending(new SimpleColumn("r", "SEQ"));
    } // constructQuery()
    
    /**
     * Do not use this method.  The query requires more 
     * modification than just the WHERE clause can provide.  Use the 
     * constructQuery method that takes a SelectStatementBuilder parameter. 
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("This cannot be used to build WHERE clauses only.");
    }
    
} // Class QueryCriteriaMatchListInSet
