/*
 * Lists base object tables that take part in matching, ordered by DISPLAY_NAME when built through
 * the select overload. The where overload appends TYPE_IND equal to the base object type id, an
 * AND, then MATCHED_IND equal to 1. No constructor state is held, so one instance can serve any
 * number of queries.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchEnabledBaseObjects
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // add the default where criteria
        constructQuery(selectStatementToModify.getWhereClause());

        // The sort is applied after the filters and only on this path.
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    public void constructQuery(WhereClause whereClause)
    {
        // add the where criteria that does the filtering
        whereClause.addNumericComparison(
        									new SimpleColumn("TYPE_IND"),
            								ComparisonOperator.EQUALS,
											new Integer(
											TableType.BASE_OBJECT.getId()));
        // Unconditional AND, since the TYPE_IND test always comes immediately before it.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(
        									new SimpleColumn("MATCHED_IND"),
            								ComparisonOperator.EQUALS,
											new Integer(1));
    }

}
