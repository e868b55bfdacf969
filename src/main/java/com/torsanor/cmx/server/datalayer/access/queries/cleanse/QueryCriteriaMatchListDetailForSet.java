/*
 * Returns every detail row of every match list linked to one match set, ordered by the list's
 * place in the set and then by the detail's own sequence. The query draws on four tables: set s,
 * list l, detail d and link r. It replaces the caller's select, FROM and ORDER BY lists and adds
 * joins and a filter to the WHERE clause. Only the builder overload works, because a WHERE clause
 * alone cannot carry these changes.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchListDetailForSet
                                  extends QueryCriteriaAdapter
                                  implements QueryCriteriaBuilderForDatabase
{
    /**
     * The set row id that every returned detail row must trace back to through the link table.
     */
    private String matchSetRowId;
    
    public QueryCriteriaMatchListDetailForSet(String matchSetRowId)
    {
        super();
        this.matchSetRowId = matchSetRowId;
        
    } // Constructor QueryCriteriaMatchListDetailForSet()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The caller's select list is discarded, so the result has only detail-table columns.
        selectStatementToModify.clearSelectList();
        // d.* keeps columns from the joined set, list and link tables out of the result rows.
        selectStatementToModify.addToSelectList(new SimpleColumn("d", "*"));
        
        // The FROM list is rebuilt from nothing, because the aliases s, l, d and r used below must
        // all be defined there.
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_SET", "s"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST", "l"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST_DTL", "d"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_SET_LIST_REL", "r"));

        // The WHERE clause is taken from the builder and not cleared, so any terms already in it
        // come before these joins.
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        
        // Link rows are tied to their match list; the column-to-column form of
        // addStringPrimaryKeyComparison is used for these joins.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS, new SimpleColumn("l", "ROWID_CLEANSE_MATCH_LIST"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // Link rows are tied to their match set, so the set filter at the end can reach the lists.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("s", "ROWID_CLEANSE_MATCH_SET"), ComparisonOperator.EQUALS, new SimpleColumn("r", "ROWID_CLEANSE_MATCH_SET"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // Detail rows are joined through the link table's list id, so each detail row belongs to a
        // list that is in the set.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS, new SimpleColumn("d", "ROWID_CLEANSE_MATCH_LIST"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        
        // This is the only term that uses the stored value; it is the last term, so no trailing
        // AND is added.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("s", "ROWID_CLEANSE_MATCH_SET"), ComparisonOperator.EQUALS, matchSetRowId);
        
        // Any ordering already on the builder is dropped, so the two sort keys below are the only
        // ones.
        selectStatementToModify.clearOrderBy();
        //  Add the ORDER BY statement to the builder so that the detail records are returned in order 
        selectStatementToModify.addOrderByAscending(new SimpleColumn("r", "SEQ"));
        // r.SEQ sorts first, so details of the list at position 1 come before those of position 2;
        // d.SEQ then orders each list's own details.
        selectStatementToModify.addOrderByAscending(new SimpleColumn("d", "SEQ"));
    } // constructQuery()
    
    /**
     * Do not use this method.  The query requires more 
     * modification than just the WHERE clause can provide.  Use the 
     * constructQuery method that takes a SelectStatementBuilder parameter. 
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Fails fast rather than adding a set filter that would reference aliases missing from the
        // FROM list.
        throw new UnsupportedOperationException("This cannot be used to build WHERE clauses only.");
    }
    
} // Class QueryCriteriaMatchListDetailForSet
