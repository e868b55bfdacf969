package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

/**
 * Take an SQL query and adds an ORDER BY clause to it so that the
 * records are returned in the order specified by the caller.
 */
public class QueryCriteriaOrderByClause extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String sortCriteria;
    private QueryCriteriaBuilderForDatabase originalCriteria;


    /**
     * Construct an instance of this query criteria.
     * 
     * @param sortCriteria the ORDER BY criteria; ignored when empty.
     */
    public QueryCriteriaOrderByClause(String sortCriteria)
    {
        this.sortCriteria = sortCriteria;
    }


    /**
     * Construct an instance of this query criteria.
     * 
     * @param originalCriteria is an instance of a
     * QueryCriteriaBuilderForDatabase object which is applied before
     * the ordering.
     * @param sortCriteria the ORDER BY criteria; ignored when empty.
     */
    public QueryCriteriaOrderByClause(QueryCriteriaBuilderForDatabase originalCriteria,
                                      String sortCriteria)
    {
        this.originalCriteria = originalCriteria;
        this.sortCriteria = sortCriteria;
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        if (originalCriteria != null) {
            originalCriteria.constructQuery(selectStatementToModify);
        }
        if (!StringUtil.isEmpty(sortCriteria)) {
            selectStatementToModify.addOrderByClause(sortCriteria);
        }
    }


    /**
     * @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException(
            "Cannot use this query criteria to build a WHERE clause.");
    }

}
