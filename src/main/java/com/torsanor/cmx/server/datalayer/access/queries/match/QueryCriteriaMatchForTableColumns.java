package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieves the table matches for the match columns for 
 * the column(s) with the specified row id(s).
 */
public class QueryCriteriaMatchForTableColumns
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String[] columnRowIds;
    /**
     * Built by constructQuery(WhereClause), which both overloads run. Being transient, it is left
     * out of any serialized form.
     */
    private transient SelectStatementBuilder subQuery;

    /**
     * Constructs QueryCriteriaMatchForTableColumns with the specified column row id
     * (this parameter selects the match columns with a SRC_ROWID_COLUMN of the specified ID)
     * @param tableRowId the row id of the source column
     */
    public QueryCriteriaMatchForTableColumns(String tableRowId)
    {
        this.columnRowIds = new String[] {tableRowId};
    }

    /**
     * Constructs QueryCriteriaMatchForTableColumns with the specified column row ids
     * (These parameters select all match columns with a SRC_ROWID_COLUMN equal to one
     * of the specified ids)
     * @param tableRowIds an array of the row ids of the source columns
     */
    public QueryCriteriaMatchForTableColumns(String[] tableRowIds)
    {
        this.columnRowIds = new String[tableRowIds.length];
        System.arraycopy(tableRowIds, 0, this.columnRowIds, 0, tableRowIds.length);
    }

    /**
     * Constructs the query to retrieve the table match(es) for the specified column(s).
     * This method uses the specified query statement, by replacing or modifying
     * the statement objects.
     * @param selectStatementToModify the statement to use and modify
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // DISTINCT is set on the outer statement. Rows are filtered through the IN sub query
        // rather than a join.
        selectStatementToModify.selectDistinct();

        constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Constructs the query to retrieve the table match(es) for the specified column(s).
     * This method adds the query criteria to the specified WHERE clause.
     * @param whereClause the WHERE clause to modify
     */
    public void constructQuery(WhereClause whereClause)
    {
        // The sub query is created from the WHERE clause's builder helper, so both come from the
        // same kind of builder.
        subQuery = whereClause.createSelectStatementBuilder();

        subQuery.addToFromList(new Table("C_REPOS_MATCH_COLUMN_V", "i"));
        subQuery.addToSelectList(new SimpleColumn("i", "ROWID_MATCH_COLUMN"));

        WhereClause subQueryWhereClause = subQuery.getWhereClause();
        // Equality for one id. An IN list for any other count, including an empty array.
        if (columnRowIds.length == 1)
        {
            subQueryWhereClause.addStringPrimaryKeyComparison(new SimpleColumn("i", "SRC_ROWID_COLUMN"), ComparisonOperator.EQUALS, columnRowIds[0]);
        }
        else
        {
            subQueryWhereClause.addPrimaryKeyInComparison(new SimpleColumn("i", "SRC_ROWID_COLUMN"), columnRowIds);
        }
        // The outer column is qualified by the table name rather than an alias, so the outer
        // statement must name C_REPOS_MATCH_COLUMN without an alias.
        whereClause.addStringPrimaryKeySubQueryInComparison(new SimpleColumn("C_REPOS_MATCH_COLUMN", "ROWID_MATCH_COLUMN"), subQuery);
    }
}
