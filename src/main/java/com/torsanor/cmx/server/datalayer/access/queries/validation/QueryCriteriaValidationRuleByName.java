/*
 * Restricts a query to validation rules whose VALID_RULE_DESC equals the name given at
 * construction. Both forms add the same single condition, and the statement form just delegates to
 * the WHERE-only form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaValidationRuleByName
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
    /**
     * The name is matched against VALID_RULE_DESC and passed to addStringPrimaryKeyComparison as a
     * string literal.
     */
    private String validationRuleName;

    public QueryCriteriaValidationRuleByName(String validationRuleName)
    {
        this.validationRuleName = validationRuleName;
    }

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(
			WhereClause whereClause)
	{
		// This is the only condition added, so no logical operator is placed before it.
		whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("VALID_RULE_DESC"),
                ComparisonOperator.EQUALS,
                this.validationRuleName
		);
	}
}
