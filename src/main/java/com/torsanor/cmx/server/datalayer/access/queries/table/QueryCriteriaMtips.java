/*
 * Selects package rows for one base object whose TABLE_NAME matches the LIKE pattern C_MT_%,
 * restricted to exact-match packages. The where overload chains four tests with AND: the type is
 * package, the name pattern, ROWID_PARENT equals the constructor's id, and EXACT_MATCH_PACKAGE_IND
 * equals 1. The select overload adds those tests and then sorts by DISPLAY_NAME.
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

public class QueryCriteriaMtips
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{

	private String baseObjectId = null;

    public QueryCriteriaMtips(String baseObjectId) {
    	this.baseObjectId = baseObjectId;
    }


    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // add the default where criteria
        constructQuery(selectStatementToModify.getWhereClause());

        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    public void constructQuery(WhereClause whereClause)
    {
        // add the where criteria that does the filtering
        whereClause.addNumericComparison(
        									new SimpleColumn("TYPE_IND"),
            								ComparisonOperator.EQUALS,
											new Integer(
											TableType.PACKAGE.getId())
							);

				// Each later test is appended with the conditional AND. The order matches
				// QueryCriteriaExactMatchPackages, with the name pattern inserted second.
				whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
				whereClause.addStringComparison(
												new SimpleColumn("TABLE_NAME"),
												ComparisonOperator.LIKE,
												"C_MT_%");

				whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
				// baseObjectId is used exactly as given at construction; a null here is passed to
				// the builder unchanged.
				whereClause.addStringPrimaryKeyComparison(
													new SimpleColumn("ROWID_PARENT"),
													ComparisonOperator.EQUALS,
													this.baseObjectId);

				whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
				// This final test limits the result to exact-match packages, the same flag
				// QueryCriteriaExactMatchPackages checks.
				whereClause.addNumericComparison(
													new SimpleColumn("EXACT_MATCH_PACKAGE_IND"),
													ComparisonOperator.EQUALS,
													new Integer(1));
    }

}
