/*
 * Narrows a select statement to rows joined to C_REPOS_TOOL on ROWID_TOOL that have a non-null
 * JAVA_COMPONENT_ID, sorted by the primary table's SEQ column. Only the full-statement form works;
 * the WHERE-only form always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaProcessSteps extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{

    public QueryCriteriaProcessSteps()
    {
    }

    public void constructQuery(
            SelectStatementBuilder selectStatementToModify)
    {
        // C_REPOS_TOOL must be in the FROM list because the join condition below names it.
        selectStatementToModify.addToFromList("C_REPOS_TOOL");
        selectStatementToModify.addOrderByAscending(new SimpleColumn(
                getPrimaryTable(), "SEQ"));

        final WhereClause whereClause = selectStatementToModify.getWhereClause();

        whereClause.addIsNotNull("JAVA_COMPONENT_ID");

        // Conditions are appended in sequence, so the AND is added by hand between the not-null
        // test and the join.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause
                .addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(),
                        "ROWID_TOOL"), ComparisonOperator.EQUALS, new SimpleColumn(
                        "C_REPOS_TOOL", "ROWID_TOOL"));
    }

    /**
     * The join needs a table added to the FROM list, and a bare WhereClause gives no access to it.
     */
    public void constructQuery(
            WhereClause whereClause)
    {
        throw new UnsupportedOperationException(
                "This query cannot be used to build just a WHERE clause.");
    }
}
