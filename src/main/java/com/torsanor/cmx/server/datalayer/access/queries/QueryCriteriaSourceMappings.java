package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns all rows whose ROWID_XSOURCE is one of the provided source mappings
 */
public class QueryCriteriaSourceMappings
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
    /**
     * A private copy, so later changes to the caller's array do not alter the query.
     */
    private String[] sourceMappings;

    /**
     * Constructor.
     * 
     * @param sourceMappings ROWID_XSOURCE values to match; the array is copied.
     */
    public QueryCriteriaSourceMappings(String[] sourceMappings)
    {
        // A null array throws NullPointerException here. An empty array is copied as empty.
        this.sourceMappings = new String[sourceMappings.length];
        System.arraycopy(sourceMappings, 0, this.sourceMappings, 0, sourceMappings.length);
    }

    /**
     * Adds a comparison expression to the provided statement's WhereClause.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause changes. Select and FROM lists are left as the caller built them.
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Adds a comparison expression to the provided WhereClause object.
     * 
     * <pre>
     * WHERE ROWID_XSOURCE IN (sourceMappings)
     * </pre>
     */
    public void constructQuery(WhereClause whereClause)
    {
        // The column name is unqualified, so it resolves against the statement's FROM list.
        whereClause.addInComparison("ROWID_XSOURCE", sourceMappings);
    }
}
