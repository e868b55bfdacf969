package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Uses the specified column's row ID to find the match columns that have been
 * configured for this column
 */
public class QueryCriteriaMatchColumnUsingColumn
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Row id of the column whose configured match columns are wanted. It is compared with
     * s.ROWID_COLUMN.
     */
    private String sourceColumnRowId;

    /**
     * Constructs QueryCriteriaMatchColumnUsingColumn with the specified source column row id
     * @param sourceColumnRowId the row id of the source column
     */
    public QueryCriteriaMatchColumnUsingColumn(String sourceColumnRowId)
    {
        this.sourceColumnRowId = sourceColumnRowId;
    }

    /**
     * Constructs the query to retrieve the match columns and their sources
     * for the source column. This method uses the specified query statement, by replacing
     * or modifying the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The select and FROM lists are replaced so that only the m and s aliases are in scope.
        // Columns of both are returned.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.addToSelectList(new SimpleColumn("m", "*"));
        selectStatementToModify.addToSelectList(new SimpleColumn("s", "*"));

        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COLUMN", "m"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COL_SRC", "s"));

        // Rows are ordered by match column sequence, then by source sequence within each match
        // column.
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.addOrderByAscending(new SimpleColumn("m", "SEQ"));
        selectStatementToModify.addOrderByAscending(new SimpleColumn("s", "SEQ"));

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        constructQuery(whereClause);
    }

    /**
     * Constructs the query to retrieve the match columns for the source column.
     * This method constructs the query using the specified WHERE clause.
     * @param whereClause the WHERE clause to use and modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Any criteria already on the clause are dropped, so criteria from the caller are never
        // combined with this one.
        whereClause.clear();

        // Pairs each match column with its source rows before filtering on the source column.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("m", "ROWID_MATCH_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn("s", "ROWID_MATCH_COLUMN"));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(new SimpleColumn("s", "ROWID_COLUMN"), ComparisonOperator.EQUALS, sourceColumnRowId);
    }
}
