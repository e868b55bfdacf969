/*
 * Selects the exact-match package rows that belong to one base object. The filters are: type
 * equals the package type, EXACT_MATCH_PACKAGE_IND equals 1, and ROWID_PARENT equals the id given
 * at construction. The select overload fills the where clause first and then orders by
 * DISPLAY_NAME ascending. The where overload adds only the three ANDed filters.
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

public class QueryCriteriaExactMatchPackages
						extends QueryCriteriaAdapter
						implements QueryCriteriaBuilderForDatabase
{

    private String baseObjectId = null;

    public QueryCriteriaExactMatchPackages(String baseObjectId) {
		this.baseObjectId = baseObjectId;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // add the default where criteria
        constructQuery(selectStatementToModify.getWhereClause());
            			  
		// Ordering is added only through this overload; a caller passing a bare WhereClause gets
		// the filters without any sort.
		selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    public void constructQuery(WhereClause whereClause)
    {
    	// add the where criteria that does the filtering
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), 
        								ComparisonOperator.EQUALS,
        								new Integer(TableType.PACKAGE.getId()));
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("EXACT_MATCH_PACKAGE_IND"), 
        								ComparisonOperator.EQUALS, new Integer(1));
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
		// baseObjectId is passed through unchanged; unlike QueryCriteriaPackages, no trim is
		// applied.
		whereClause.addStringPrimaryKeyComparison(
							new SimpleColumn("ROWID_PARENT"),
							ComparisonOperator.EQUALS,
							this.baseObjectId);
    }

}
