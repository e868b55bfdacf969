package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * The WHERE clause of a SELECT, UPDATE or DELETE statement: the conditions of a ConditionClause with the
 * WHERE keyword in front.
 */
public class WhereClause extends ConditionClause implements Serializable {

	private static final long serialVersionUID = 7601183946651284420L;

	public WhereClause(SqlStatementBuilderHelper builderHelper) {
		super(builderHelper);
	}

	/**
	 * Creates a copy of the given where clause.
	 */
	public WhereClause(WhereClause whereClause) {
		super(whereClause);
	}

	/**
	 * @return "WHERE " followed by the conditions, or an empty string if there are no conditions.
	 */
	public String getWhereClause() {
		if (!hasConditions()) {
			return "";
		}
		return "WHERE " + getConditionClause();
	}
}
