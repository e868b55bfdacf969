/*
 * Builds an unfiltered query over one table, replacing any select and from entries the builder
 * already holds, and optionally sorts by the SEQ column ascending.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This class returns a QueryCriteria that queries a table with no where clause (that is, all records are included.)
 */
public class QueryCriteriaQueryTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String tablePhysicalName;
    /**
     * Read only inside constructQuery, so setSortBySequence must be called before the query is
     * built to have any effect.
     */
    private boolean sortBySequence = false;
    
    public QueryCriteriaQueryTable(String tablePhysicalName) {
        super();
        this.tablePhysicalName = tablePhysicalName;
    }

    
    /**
     * Sets a paging column at construction; constructQuery later calls
     * setNoPrimaryKeyColumnForPaging after building the statement.
     */
    public QueryCriteriaQueryTable(String tablePhysicalName, String primaryKeyPagingColumn) {
        super();
        this.tablePhysicalName = tablePhysicalName;
        setPrimaryKeyColumnForPaging(primaryKeyPagingColumn);
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Clearing first means the table added next is the only FROM entry and no earlier select
        // columns remain.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(tablePhysicalName);
        if (sortBySequence) {
            // The table must have a SEQ column for this ordering to be valid.
            selectStatementToModify.addOrderByAscending("SEQ");    
        }
        setNoPrimaryKeyColumnForPaging();
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }
    
    public void setSortBySequence(boolean sortBySequence) {
        this.sortBySequence = sortBySequence;
    }
}
