/*
 * Sorts rows ascending by SEQ, adding an ORDER BY term but no conditions; only the whole-statement
 * overload works.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Orders by SEQ.
 */
public class QueryCriteriaOrderBySequence
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * Orders by SEQ.
     */
    public void constructQuery( SelectStatementBuilder selectStatementToModify )
    {
        // SEQ is unqualified, so it must be unambiguous among the statement's FROM tables.
        selectStatementToModify.addOrderByAscending( "SEQ" );
    }

    /**
     * Not implemented
     */
    public void constructQuery( WhereClause whereClause )
    {
        // Always throws, since a sort order has no WHERE-clause form.
        throw new UnsupportedOperationException( "Cannot use this query criteria to build a WHERE clause." ); //$NON-NLS-1$
    }
}
