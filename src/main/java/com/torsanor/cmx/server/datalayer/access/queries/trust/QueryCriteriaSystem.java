/*
 * Restricts a query to rows whose SYSTEM_NAME equals the name given at construction. The
 * full-statement form just delegates to the WHERE-only form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystem
		extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase
{
    /**
     * The name is compared with addStringComparison, as a plain string, not with the primary-key
     * comparison used for row ids elsewhere.
     */
    private String systemName;

    public QueryCriteriaSystem(String systemName)
    {
        this.systemName = systemName;
    }

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(
			WhereClause whereClause)
	{
		whereClause.addStringComparison(new SimpleColumn("SYSTEM_NAME"), ComparisonOperator.EQUALS, this.systemName);
	}
}
