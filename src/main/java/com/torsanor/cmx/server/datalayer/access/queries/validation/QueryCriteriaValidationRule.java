/*
 * Restricts a query to the single validation rule whose ROWID_VALID_RULE equals the row id given
 * at construction. Both forms add this same single condition, so it can be combined with other
 * criteria on the same where clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaValidationRule
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase
{
    /**
     * The rule's row id; it is compared through the primary-key comparison, not a plain string
     * match.
     */
    private String validationRuleRowId;

    public QueryCriteriaValidationRule(String validationRuleRowId)
    {
        this.validationRuleRowId = validationRuleRowId;
    }

	public void constructQuery(
			SelectStatementBuilder selectStatementToModify)
	{
		// There is nothing to add outside the WHERE clause, so the statement form just delegates.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(
			WhereClause whereClause)
	{
		whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_VALID_RULE"),
                ComparisonOperator.EQUALS,
                this.validationRuleRowId
		);
	}
}
