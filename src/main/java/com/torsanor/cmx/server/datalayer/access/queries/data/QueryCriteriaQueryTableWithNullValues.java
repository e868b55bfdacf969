/*
 * Builds a query over one table that keeps only the rows where a given column IS NULL, replacing
 * any select and from entries the builder already holds.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * This class returns a QueryCriteria that queries a table for the records
 * where the given column is null.
 */
public class QueryCriteriaQueryTableWithNullValues extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    private String tablePhysicalName;
    private String columnPhysicalName;
    
    public QueryCriteriaQueryTableWithNullValues(String tablePhysicalName, String columnPhysicalName) {
        super();
        this.tablePhysicalName = tablePhysicalName;
        this.columnPhysicalName = columnPhysicalName;
    }

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.clearSelectList();
        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(tablePhysicalName);
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // The column is qualified with the full table name because the table is added to the FROM
        // list without an alias.
        whereClause.addIsNull(new SimpleColumn(tablePhysicalName, columnPhysicalName));
        // Called after the statement is built, as in QueryCriteriaQueryTable.
        setNoPrimaryKeyColumnForPaging();
    }


    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    public void constructQuery(WhereClause whereClause) {
        // Only the full-statement overload is supported, since the condition depends on the FROM
        // table added there.
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

}
