/*
 * Restricts a query to the column row named columnName within the table identified by tableRowId.
 * The SelectStatementBuilder overload only forwards to the WhereClause overload. That overload
 * adds two string equalities joined by AND and touches neither the from list nor the ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaColumnByTableIdAndColumnName
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private String tableRowId;
    private String columnName;

    /**
     * Both values are stored as given and are used only when constructQuery runs.
     */
    public QueryCriteriaColumnByTableIdAndColumnName(String tableRowId, String columnName)
    {
		this.tableRowId = tableRowId;
		this.columnName = columnName;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(WhereClause whereClause)
    {
        whereClause.addStringComparison(
            new SimpleColumn("ROWID_TABLE"), ComparisonOperator.EQUALS, tableRowId);
        // Plain addLogicalOperator rather than the conditional form, since the ROWID_TABLE test is
        // always appended just before it.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addStringComparison(
            new SimpleColumn("COLUMN_NAME"), ComparisonOperator.EQUALS, columnName);
    }
}
