/*
 * Restricts a query to rows whose ROWID_PACKAGE equals the id given at construction. The select
 * overload delegates to the where overload without adding ordering or tables.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPackageByRowId
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private String packageRowId;

    public QueryCriteriaPackageByRowId(String packageRowId)
    {
        this.packageRowId = packageRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    public void constructQuery(WhereClause whereClause)
    {
        // Uses the primary-key form of the string comparison, as the other row-id filters in this
        // package do.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PACKAGE"),
            									ComparisonOperator.EQUALS, packageRowId);
    }
}
