/*
 * Lists package rows tied to one repository query through ROWID_PACKAGE_QUERY, ordered by
 * DISPLAY_NAME when the select overload is used. The where overload adds the package TYPE_IND
 * test, a conditional AND, and the query-id comparison. The id is held from construction and
 * reused on every build.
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

public class QueryCriteriaPackagesUsingQuery
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{
    private String reposQueryRowId = null;

    public QueryCriteriaPackagesUsingQuery(String reposQueryRowId)
    {
        this.reposQueryRowId = reposQueryRowId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
            
		// Ordering comes after the filters; the where-only overload leaves any sort order to the
		// caller.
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
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // Unlike QueryCriteriaPackages, the id is compared as given, without trimming.
        whereClause.addStringPrimaryKeyComparison(
        										new SimpleColumn("ROWID_PACKAGE_QUERY"),
            									ComparisonOperator.EQUALS,
            									this.reposQueryRowId);
    }

}
