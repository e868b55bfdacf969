/*
 * Limits a query to rows whose ROWID_TABLE equals the primary key of the given table object. Both
 * constructQuery overloads end in that single primary-key string comparison, and nothing else in
 * the statement changes.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaColumnsForTable
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private ReposTableDataObject table;

    public QueryCriteriaColumnsForTable(ReposTableDataObject table)
    {
        this.table = table;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }


    public void constructQuery(WhereClause whereClause)
    {
        // The key is read from the table object each time the query is built, not at construction,
        // so it reflects the object's state at build time.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"),
            										ComparisonOperator.EQUALS,
            										this.table.getPrimaryKey());
    }
}
