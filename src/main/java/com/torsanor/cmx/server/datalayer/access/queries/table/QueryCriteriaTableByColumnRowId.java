/*
 * Finds the tables that own the given columns by adding ROWID_TABLE IN (SELECT ROWID_TABLE FROM
 * C_REPOS_COLUMN WHERE ROWID_COLUMN ...) to the caller's statement. Only the select-builder
 * overload works, because the filter needs a subquery made from that builder; the where-clause
 * overload always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * An implementation of a Query criteria for the retrieval of all Tables that own the columns with the specified
 * Column Row Ids.
 * 
 */
public class QueryCriteriaTableByColumnRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /**
     * Private copy of the column ids, so later edits to the caller's array do not reach the query.
     */
    private String[] columnRowIds;

    public QueryCriteriaTableByColumnRowId(String columnRowId) {
        this.columnRowIds = new String[] {columnRowId};
    }
    
    public QueryCriteriaTableByColumnRowId(String[] columnRowIds) {
        // A null array throws NullPointerException here, when its length is read.
        this.columnRowIds = new String[columnRowIds.length];
        System.arraycopy(columnRowIds, 0, this.columnRowIds, 0, columnRowIds.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        
        SelectStatementBuilder tableRowIdSubQuery = selectStatementToModify.createNewInstance();
        tableRowIdSubQuery.addToSelectList("ROWID_TABLE");
        tableRowIdSubQuery.addToFromList("C_REPOS_COLUMN");
        // One id gives an equality test against a string primary key; several give an inline list,
        // for example two ids give ROWID_COLUMN IN (id1, id2).
        if (columnRowIds.length == 1) {
            tableRowIdSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                    new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS, columnRowIds[0]);
        } else {
            tableRowIdSubQuery.getWhereClause().addInComparison(
                    new SimpleColumn("ROWID_COLUMN"), columnRowIds);            
        }
        
        // The matching column rows yield table row ids, and only tables whose ROWID_TABLE is among
        // them are kept.
        selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(new SimpleColumn("ROWID_TABLE"),
                tableRowIdSubQuery);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */

    public void constructQuery(WhereClause whereClause) {
        // Callers that can supply only a where clause get UnsupportedOperationException and must
        // use the select-builder overload.
        throw new UnsupportedOperationException("This cannot be used to build a WHERE clause.");
    }

}
