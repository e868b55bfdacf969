/*
 * Fetches the parent row of a given table. A subquery reads ROWID_PARENT from C_REPOS_TABLE for
 * the table's primary key. The outer query keeps the row whose ROWID_TABLE equals that value.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaParentTable
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private ReposTableDataObject table;

    public QueryCriteriaParentTable(ReposTableDataObject table)
    {
        this.table = table;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
	    // The subquery is a fresh builder from the outer statement, so its select, from and where
	    // parts stay separate from the outer ones.
	    SelectStatementBuilder subQuery = selectStatementToModify.createNewInstance();
	    subQuery.addToSelectList("ROWID_PARENT");
	    subQuery.addToFromList("C_REPOS_TABLE");
		subQuery.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_TABLE"),
			ComparisonOperator.EQUALS,
			this.table.getPrimaryKey()
		);

	    selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_TABLE"),
			ComparisonOperator.EQUALS,
			subQuery
		);
    }
    /**
     * Adds nothing: the criterion needs a subquery made from a SelectStatementBuilder, so this
     * overload leaves the where clause unfiltered.
     */
    public void constructQuery(WhereClause whereClause)
    {
    }
}
