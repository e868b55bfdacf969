package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Pull out one or more queries, custom or not, by their rowids. Order by the
 * query name. The where clause alone also serves the tables that hold rows per
 * query (ROWID_QUERY), such as the query SQL table.
 */
public class QueryCriteriaQueryRowId extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String[] queryRowIds;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param queryRowIds an array of one or more query rowids.
     */
    public QueryCriteriaQueryRowId(String[] queryRowIds)
    {
        this.queryRowIds = queryRowIds;
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause) */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        if (queryRowIds.length == 1) {
            whereClause.addBoundComparison(new SimpleColumn(getPrimaryTable(),
                "ROWID_QUERY"), ComparisonOperator.EQUALS);
        } else {
            whereClause.addPrimaryKeyInComparison(new SimpleColumn(getPrimaryTable(),
                "ROWID_QUERY"), queryRowIds);
        }
    }


    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters#bindParameters(PreparedStatement)
     */
    public void bindParameters(PreparedStatement ps)
        throws SQLException
    {
        if (queryRowIds.length == 1) {
            ps.setString(1, StringUtil.padRowid(queryRowIds[0]));
        }
    }

}
