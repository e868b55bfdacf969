package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns a count of each string value in an import table.
 */
public class QueryCriteriaStringImportTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    /** Name of the import table whose strings are to be returned. */
    private String importTableName;

    /**
     * Constructs a new QueryCriteriaStringImportTable object. The specified table must have a string column called STRING.
     *
     * @param importTableName Name of the import table whose strings are to be returned.
     */
    public QueryCriteriaStringImportTable(String importTableName) {
        this.importTableName = importTableName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // The table name is placed directly into the FROM list, so it must name an existing table
        // with a STRING column.
        selectStatementToModify.addToFromList(importTableName);
        selectStatementToModify.addToSelectList("STRING");
        // Combined with the GROUP BY below, this yields one row per distinct string. For example,
        // A, A, B gives A with 2 and B with 1.
        selectStatementToModify.addToSelectList(new FunctionColumn(Function.COUNT, "STRING", "STRING_COUNT"));
        WhereClause where = selectStatementToModify.getWhereClause();
        where.addIsNotNull(new SimpleColumn("STRING"));
        selectStatementToModify.setWhereClause(where);
        selectStatementToModify.addGroupBy("STRING");
        selectStatementToModify.addOrderByAscending("STRING");
        // Grouped rows have no primary key, so paging is told not to rely on one.
        setNoPrimaryKeyColumnForPaging();
    }

    public void constructQuery(WhereClause whereClause) {
        // This query needs its own FROM, select list and grouping, which a WHERE clause alone
        // cannot carry.
        throw new UnsupportedOperationException("Building a WHERE clause is not supported by this query.");
    }
}
