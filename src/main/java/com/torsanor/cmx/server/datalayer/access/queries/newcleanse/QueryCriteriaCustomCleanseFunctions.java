package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Lists custom cleanse functions: those in non-system libraries whose type code is javaClass,
 * sorted by library name and then function name.
 */
public class QueryCriteriaCustomCleanseFunctions extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

	// We are doing a table join in this method, which we currently have to do by hand.
	@Override
	public void constructQuery(SelectStatementBuilder selStmt)
	{
		// Row Join
		selStmt.addToFromList("C_REPOS_CL_FUNCTION_LIB");
		// The statement must already select from C_REPOS_CL_FUNCTION; only the library table is
		// added here.
		WhereClause wc = selStmt.getWhereClause();
		// The join condition comes first because each filter below is prefixed with AND.
		wc.addColumnComparison(
		new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "ROWID_CL_FUNCTION_LIB"),
				ComparisonOperator.EQUALS,
		new SimpleColumn("C_REPOS_CL_FUNCTION", "ROWID_CL_FUNCTION_LIB") );
		
		// Filters
		wc.addLogicalOperator( LogicalOperator.AND );
		wc.addNumericComparison(
			new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "SYSTEM_IND"),
												ComparisonOperator.EQUALS, new Integer(0));
		
		wc.addLogicalOperator( LogicalOperator.AND );
		wc.addStringComparison(
			new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "CL_LIB_TYPE_CODE"),
												ComparisonOperator.EQUALS, "javaClass");
		
		// Ordering
		selStmt.addOrderByAscending(
			new SimpleColumn("C_REPOS_CL_FUNCTION_LIB", "FUNCTION_LIB_NAME") );
		
		// Added after the library ordering, so it only orders functions within the same library.
		selStmt.addOrderByAscending(
			new SimpleColumn("C_REPOS_CL_FUNCTION", "FUNCTION_NAME") );
	}
	
	/**
	 * Callers using only this overload get neither the join nor the filters.
	 */
	@Override
	public void constructQuery(WhereClause whereClause)
	{
		// Do nothing here.  To perform a join, we use WHERE clauses on our statement builder.
	}
}
