package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Pull out all queries, custom or not, where the SQL contains a certain table
 * name string. Order by the query name.
 */
public class QueryCriteriaQueryByTableName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String tableName;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param tableName the table name to look for in the query SQL.
     */
    public QueryCriteriaQueryByTableName(String tableName)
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
        // where Clause: the SQL, upper-cased, is compared with the bound table name
        WhereClause subWhere = subSelect.getWhereClause();
        subWhere.addToClause(Function.UPPER.getFunctionName(subWhere.getBuilderHelper().getDatabaseType())
            + "( " + subWhere.getBuilderHelper().prepareColumnForStringComparison(new SimpleColumn("S", "SQL_DETAIL"))
            + " ) " + ComparisonOperator.LIKE_ANYWHERE + " ?");

        // Where clause of the main query
        selectStatementToModify.getWhereClause().addStringPrimaryKeySubQueryInComparison(
            new SimpleColumn("C_REPOS_QUERY", "ROWID_QUERY"), subSelect);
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


    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
     */
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, "%" + (tableName == null ? "" : tableName.toUpperCase()) + "%");
    }

}
