/*
 * Finds the column that another column names as its lookup column. The where overload builds a
 * subquery that reads LU_ROWID_COLUMN from C_REPOS_COLUMN for the given column's row. It then
 * requires the outer ROWID_COLUMN to equal the subquery's result.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaLookupDisplayColumn extends QueryCriteriaAdapter
														implements QueryCriteriaBuilderForDatabase
{
    private String columnWithLookupRowId = null;


    /** Create an instance
     */
    public QueryCriteriaLookupDisplayColumn(String columnWithLookupRowId) {

    	this.columnWithLookupRowId = columnWithLookupRowId;
    }


    /** Fill out the select statement accordingly.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
		// add the default where criteria
		constructQuery(selectStatementToModify.getWhereClause());
    }


    public void constructQuery(WhereClause whereClause)
    {
		// The subquery builder comes from the where clause itself and is completely filled in
		// before it is handed to the outer comparison.
		SelectStatementBuilder lookupColumnSubQuery =
										whereClause.createSelectStatementBuilder();

		lookupColumnSubQuery.addToFromList("C_REPOS_COLUMN");
		lookupColumnSubQuery.addToSelectList("LU_ROWID_COLUMN");
		lookupColumnSubQuery.getWhereClause().addStringPrimaryKeyComparison(
										new SimpleColumn("ROWID_COLUMN"),
										ComparisonOperator.EQUALS,
										this.columnWithLookupRowId);

    	// Compares against the subquery rather than a literal id, so one statement resolves the
    	// lookup. If the inner select yields no row, the SQL equality matches nothing.
    	whereClause.addStringPrimaryKeyComparison(
							new SimpleColumn("ROWID_COLUMN"),
							ComparisonOperator.EQUALS,
							lookupColumnSubQuery);
    }

}
