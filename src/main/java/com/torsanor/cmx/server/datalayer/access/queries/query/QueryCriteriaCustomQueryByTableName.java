package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Pull out Custom queries, where the SQL contains a certain table name
 * string. Order by the query name.
 */
public class QueryCriteriaCustomQueryByTableName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String tableName;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param tableName the table name to look for in the query SQL.
     */
    public QueryCriteriaCustomQueryByTableName(String tableName)
    {
        this.tableName = tableName;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Subbuilder - cleared of the main query's settings
        SelectStatementBuilder subSelect = selectStatementToModify.createNewInstance();
        subSelect.clearSelectList();
        subSelect.clearFromList();
        subSelect.clearJoins();
        subSelect.clearUnions();
        subSelect.clearOrderBy();
        // table
        subSelect.addToFromList(new Table("C_REPOS_QUERY_SQL", "S"));
        // select list
        subSelect.addToSelectList(new SimpleColumn("S", "ROWID_QUERY"));
        // where Clause
        subSelect.getWhereClause().addCaseInsensitiveComparison(
            new SimpleColumn("S", "SQL_DETAIL"), ComparisonOperator.LIKE_ANYWHERE,
            tableName);

        // Where clause of the main query
        selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(
            new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), subSelect);
        selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn("CUSTOM_IND"), ComparisonOperator.EQUALS, "1");
        // Order by
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause) */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException(
            "This query cannot be used to build a WHERE clause.");
    }

}
