/*
 * Builds a standalone query for the largest KEY_TYPE in C_REPOS_SEQUENCE, returned under the alias
 * MAX_KEY_TYPE. Only the select overload is usable; it adds a table and an aggregate column but no
 * filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMaximumKeyType
    	extends QueryCriteriaAdapter
    	implements QueryCriteriaBuilderForDatabase
{

    public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		selectStatementToModify.addToFromList("C_REPOS_SEQUENCE");

		selectStatementToModify.addToSelectList(new
									FunctionColumn(Function.MAX,
													"KEY_TYPE",
													"MAX_KEY_TYPE"));
    }


    public void constructQuery(WhereClause whereClause)
    {
		// Rejects where-only use because this criterion lives in the select and from lists, not in
		// a where clause.
		throw new UnsupportedOperationException(
						"This cannot be used to build WHERE clauses.");
    }
}
