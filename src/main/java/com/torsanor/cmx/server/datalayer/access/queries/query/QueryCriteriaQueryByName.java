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
 * Pull out the queries, custom or not, with a given query name.
 */
public class QueryCriteriaQueryByName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String queryName;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param queryName the name of the query to look for.
     */
    public QueryCriteriaQueryByName(String queryName)
    {
        this.queryName = queryName;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause) */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addBoundComparison(new SimpleColumn(getPrimaryTable(), "QUERY_NAME"),
            ComparisonOperator.EQUALS);
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
     */
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        ps.setString(1, queryName);
    }

}
