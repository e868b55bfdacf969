/*
 * Selects the rows of one cleanse function whose MATCH_STRING equals a given string. The
 * WhereClause overload adds two comparisons joined by AND. The function row id is padded through
 * StringUtil.pad before it is compared. The match string uses the plain string comparison rather
 * than the primary-key one. The builder overload only forwards the where clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.newcleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaByFunctionIdAndMatchString extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaByFunctionIdAndMatchString(String listRowid, String matchString)
	{
		this.listRowid = listRowid;
		this.matchString = matchString;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause)
	{
		// Row ids are stored padded to a fixed width of 14
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CL_FUNCTION"),
										  ComparisonOperator.EQUALS, StringUtil.pad(listRowid, StringUtil.ROWID_LENGTH));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringComparison(new SimpleColumn("MATCH_STRING"), ComparisonOperator.EQUALS, matchString);
	}

	/**
	 * Both values are kept as given. Only listRowid is padded, and only when the query is built.
	 */
	private String listRowid, matchString;
}
