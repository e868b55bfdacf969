package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all rows whose source column is part of the provided staging tables
 */
public class QueryCriteriaSourceMappings2
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
    private String[] stagingTableRowIds;
    /**
     * Set by constructQuery(SelectStatementBuilder) to a copy of its statement. Calling the WHERE
     * overload first starts it from a new builder.
     */
    private SelectStatementBuilder subQuery;

    /**
     * Constructor.
     * 
     * @param stagingTableRowIds ROWID_TABLE values of the staging tables.
     */
    public QueryCriteriaSourceMappings2(String[] stagingTableRowIds)
    {
        // The array is not copied. Caller changes made before the query is built take effect.
        this.stagingTableRowIds = stagingTableRowIds;
    }

    /**
     * Prepares the sub query from a copy of the provided statement and adds the comparison
     * expression to its WhereClause.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The duplicate is taken before the outer WHERE gets the subquery condition, so the
        // subquery does not contain itself.
        this.subQuery = selectStatementToModify.duplicate();
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Adds a sub query comparison expression to the provided WhereClause object.
     * Uses the sub query prepared by <code>constructQuery(SelectStatementBuilder)</code>, if any.
     * 
     * <pre>
     * WHERE ROWID_XSOURCE IN
     *   (SELECT D.ROWID_XSOURCE
     *    FROM C_REPOS_XDEST D, C_REPOS_TABLE T, C_REPOS_COLUMN C
     *    WHERE T.ROWID_TABLE IN (stagingTableRowIds)
     *    AND C.ROWID_TABLE = T.ROWID_TABLE
     *    AND C.ROWID_COLUMN = D.ROWID_COLUMN)
     * </pre>
     */
    public void constructQuery(WhereClause whereClause)
    {
        if (this.subQuery == null)
        {
            this.subQuery = whereClause.createSelectStatementBuilder();
        }
        // Select, FROM, WHERE, join and ORDER BY parts from the duplicated statement are dropped,
        // leaving only the repository tables and conditions set below.
        this.subQuery.clearSelectList();
        this.subQuery.clearFromList();
        this.subQuery.getWhereClause().clear();
        this.subQuery.clearJoins();
        this.subQuery.clearOrderBy();
        this.subQuery.addToFromList(new Table("C_REPOS_XDEST", "D"));
        this.subQuery.addToFromList(new Table("C_REPOS_TABLE", "T"));
        this.subQuery.addToFromList(new Table("C_REPOS_COLUMN", "C"));
        this.subQuery.addToSelectList(new SimpleColumn("D", "ROWID_XSOURCE"));
        WhereClause whereClause2 = this.subQuery.getWhereClause();
        // A single staging table uses equality. Two or more use IN (...).
        if (stagingTableRowIds.length == 1)
        {
            whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS,
                    stagingTableRowIds[0]);
        }
        else
        {
            whereClause2.addInComparison(new SimpleColumn("T", "ROWID_TABLE"), stagingTableRowIds);
        }
        // C links T to its columns, and D is joined through ROWID_COLUMN.
        whereClause2.addLogicalOperator(LogicalOperator.AND);
        whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_TABLE"), ComparisonOperator.EQUALS,
                new SimpleColumn("T", "ROWID_TABLE"));
        whereClause2.addLogicalOperator(LogicalOperator.AND);
        whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_COLUMN"), ComparisonOperator.EQUALS,
                new SimpleColumn("D", "ROWID_COLUMN"));
        // Added last, once the subquery's select, FROM and WHERE are complete.
        whereClause.addStringPrimaryKeySubQueryInComparison("ROWID_XSOURCE", subQuery);
    }
}
