/*
 * Narrows a cleanse-daemon lookup to the row whose CLEANSE_URL equals the URL given at
 * construction. Both constructQuery overloads end in the same single equality term, so a caller
 * holding either a whole SELECT builder or only its WHERE clause gets the same filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaCleanseDaemonByUrl extends QueryCriteriaAdapter
                                  implements QueryCriteriaBuilderForDatabase
{
    /**
     * The URL to match; it is fixed for the life of the object and is reused on every call to
     * constructQuery.
     */
    private String cleanseUrl;

    public QueryCriteriaCleanseDaemonByUrl(String cleanseUrl)
    {
        super();
        
        this.cleanseUrl = cleanseUrl;
        
    } // Constructor QueryCriteriaCleanseDaemonByUrl()

    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.SelectStatementBuilder)
     */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the WHERE clause is changed here, so the builder's select list, FROM list and
        // ordering stay as the caller set them.
        constructQuery(selectStatementToModify.getWhereClause());

    } // constructQuery()

    public void constructQuery(WhereClause whereClause)
    {
        // The column name carries no table qualifier, so the statement's FROM list must resolve
        // CLEANSE_URL without ambiguity.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("CLEANSE_URL"), ComparisonOperator.EQUALS, this.cleanseUrl);
    } // constructQuery()
    
} // Class QueryCriteriaCleanseDaemonByUrl
