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
 * Uses the specified source column's row ID to find the matching columns
 * in the target table(s)
 */
public class QueryCriteriaInterTableMatchColumnUsingColumn
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String sourceColumnRowId;

    /**
     * @param sourceColumnRowId the row id of the source column
     */
    public QueryCriteriaInterTableMatchColumnUsingColumn(String sourceColumnRowId)
    {
        this.sourceColumnRowId = sourceColumnRowId;
    }

    /**
     * Constructs the query to retrieve the source columns and all related columns
     * in target tables. This method uses the specified query statement, by replacing
     * or modifying the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The select, FROM and ORDER BY lists are all reset, so the caller's statement cannot add
        // stray columns or tables to this three-way join.
        selectStatementToModify.clearSelectList();
        selectStatementToModify.addToSelectList(new SimpleColumn("m", "*"));
        selectStatementToModify.addToSelectList(new SimpleColumn("s", "*"));

        selectStatementToModify.clearFromList();
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COLUMN", "m"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_COL_SRC", "s"));
        selectStatementToModify.addToFromList(new Table("C_REPOS_MATCH_PATH_COMPONENT", "P"));

        // Match columns are ordered by m.SEQ first. s.SEQ only orders the sources within one match
        // column.
        selectStatementToModify.clearOrderBy();
        selectStatementToModify.addOrderByAscending(new SimpleColumn("m", "SEQ"));
        selectStatementToModify.addOrderByAscending(new SimpleColumn("s", "SEQ"));

        WhereClause whereClause = selectStatementToModify.getWhereClause();
        // The join conditions live in the WHERE-only overload, so both entry points build the same
        // criteria.
        constructQuery(whereClause);
    }

    /**
     * Constructs the query to retrieve the source columns and all related columns
     * in target tables. This method adds the query criteria to the specified
     * WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // Clearing here drops any criteria already on the clause, so the result depends on this
        // criteria alone.
        whereClause.clear();

        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("m", "ROWID_MATCH_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn("s", "ROWID_MATCH_COLUMN"));
        whereClause.addLogicalOperator(LogicalOperator.AND);

        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("m", "ROWID_MATCH_PATH_COMPONENT"), ComparisonOperator.EQUALS, new SimpleColumn("p", "ROWID_MATCH_PATH_COMPONENT"));
        whereClause.addLogicalOperator(LogicalOperator.AND);


        // The source column row id is compared as a plain string, unlike the row id joins above.
        whereClause.addStringComparison(new SimpleColumn("s", "ROWID_COLUMN"), ComparisonOperator.EQUALS, sourceColumnRowId);
    }
}
