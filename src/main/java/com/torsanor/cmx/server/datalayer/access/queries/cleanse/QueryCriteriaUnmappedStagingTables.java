/*
 * Restricts a table query to staging tables that no transform targets. It filters TYPE_IND to the
 * staging type id. It then builds a subquery of TGT_ROWID_TABLE values from C_REPOS_XFORM and
 * keeps only rows whose ROWID_TABLE is NOT IN that subquery, so any table that appears as a
 * transform target is dropped.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUnmappedStagingTables extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase 
{
	public void constructQuery(SelectStatementBuilder selectStatementToModify) 
	{
        // Retrieve only tables with TYPE_IND = staging
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), 
				ComparisonOperator.EQUALS, new Integer(TableType.STAGING.getId()));
		
		// Construct SELECT which retrieves all of the mapped staging tables
		SelectStatementBuilder mappedTablesSubQuery = selectStatementToModify.createNewInstance();
		mappedTablesSubQuery.addToSelectList("TGT_ROWID_TABLE");
		mappedTablesSubQuery.addToFromList("C_REPOS_XFORM");

		// Subquery to exclude all mapped staging tables
		whereClause.addLogicalOperator(LogicalOperator.AND); 
		// If C_REPOS_XFORM has no rows, the NOT IN excludes nothing and every staging table is
		// returned. A table that is the target of several transforms is excluded just the same as
		// one that is the target of one.
		whereClause.addStringPrimaryKeySubQueryNotInComparison(new SimpleColumn("ROWID_TABLE"), mappedTablesSubQuery);
	}

	public void constructQuery(WhereClause whereClause) 
	{
		throw new UnsupportedOperationException("This query doesn't support building just WHERE clauses.");
	}

}
