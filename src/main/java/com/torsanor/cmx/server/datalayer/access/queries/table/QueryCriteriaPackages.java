/*
 * Lists the package rows whose parent is a given table, sorted by DISPLAY_NAME when built through
 * the select overload. The where overload adds TYPE_IND equal to the package type id and, joined
 * by AND, ROWID_PARENT equal to the parent table's row id.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPackages
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private ReposTableDataObject parentTable;

    public QueryCriteriaPackages(ReposTableDataObject parentTable)
    {
        this.parentTable = parentTable;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
            
		selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    public void constructQuery(WhereClause whereClause)
    {
        // add the where criteria that does the filtering
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), 
        										ComparisonOperator.EQUALS, 
        										new Integer(
                                        			TableType.PACKAGE.getId())
                               	);
        // Plain AND, since the TYPE_IND test always precedes it.
        whereClause.addLogicalOperator(LogicalOperator.AND);
        // The row id is trimmed before the comparison, so "ABC  " is compared as "ABC". A null row
        // id or parentTable makes this line throw NullPointerException.
        whereClause.addStringPrimaryKeyComparison(
        										new SimpleColumn("ROWID_PARENT"),
            									ComparisonOperator.EQUALS,
            									this.parentTable.getRowId().trim());
    }

}
