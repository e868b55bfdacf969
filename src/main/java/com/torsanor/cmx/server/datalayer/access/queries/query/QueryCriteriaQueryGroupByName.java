/*
 * Adds one bound equality test on the QUERY_GROUP_NAME column of the primary table and supplies
 * the group name as its value. The caller builds the statement with constructQuery, prepares it,
 * then calls bindParameters. The name is always bound as parameter 1, so this comparison must be
 * the statement's first placeholder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Pull out the query groups with a given query group name.
 */
public class QueryCriteriaQueryGroupByName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String queryGroupName;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param queryGroupName the name of the query group to look for.
     */
    public QueryCriteriaQueryGroupByName(String queryGroupName)
    {
        this.queryGroupName = queryGroupName;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The select form only adds the where condition and sets no ordering.
        constructQuery(selectStatementToModify.getWhereClause());
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause) */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Adds a placeholder, not the name itself; the value comes later from bindParameters.
        whereClause.addBoundComparison(new SimpleColumn(getPrimaryTable(), "QUERY_GROUP_NAME"),
            ComparisonOperator.EQUALS);
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
     */
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        // Index 1 is the first placeholder of the prepared statement.
        ps.setString(1, queryGroupName);
    }

}
