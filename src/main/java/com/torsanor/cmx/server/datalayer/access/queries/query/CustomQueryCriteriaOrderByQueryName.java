/*
 * Restricts a select to rows whose CUSTOM_IND is 1 and sorts them by QUERY_NAME ascending; it
 * binds no parameters, so the condition carries its value directly.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class CustomQueryCriteriaOrderByQueryName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{

    /** @see QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder) */
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The select-statement form reuses the WHERE-clause form, so both entry points apply the
        // same CUSTOM_IND filter before the sort is added.
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }


    /** @see QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause) */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // The value 1 is passed as a numeric literal rather than a bound placeholder.
        whereClause.addNumericComparison(new SimpleColumn("CUSTOM_IND"),
            ComparisonOperator.EQUALS, "1");
    }

}
