package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * The operator of a comparison in a WHERE clause. toString() gives the operator as it is written in SQL,
 * e.g. "=" or "NOT LIKE". The LIKE variants that search anywhere, at the start or at the end of a value
 * are written as LIKE or NOT LIKE; the builder helper adds the "%" wildcards to the value
 * (see SqlStatementBuilderHelper#prepareStringForOperator).
 */
public class ComparisonOperator implements Serializable {

	private static final long serialVersionUID = -3462839160485937211L;

	public static final ComparisonOperator EQUALS = new ComparisonOperator("EQUALS", "=");
	public static final ComparisonOperator NOT_EQUALS = new ComparisonOperator("NOT_EQUALS", "<>");
	public static final ComparisonOperator GREATER_THAN = new ComparisonOperator("GREATER_THAN", ">");
	public static final ComparisonOperator GREATER_THAN_OR_EQUAL = new ComparisonOperator("GREATER_THAN_OR_EQUAL", ">=");
	public static final ComparisonOperator LESS_THAN = new ComparisonOperator("LESS_THAN", "<");
	public static final ComparisonOperator LESS_THAN_OR_EQUAL = new ComparisonOperator("LESS_THAN_OR_EQUAL", "<=");
	public static final ComparisonOperator LIKE = new ComparisonOperator("LIKE", "LIKE");
	public static final ComparisonOperator LIKE_ANYWHERE = new ComparisonOperator("LIKE_ANYWHERE", "LIKE");
	public static final ComparisonOperator LIKE_STARTS_WITH = new ComparisonOperator("LIKE_STARTS_WITH", "LIKE");
	public static final ComparisonOperator LIKE_ENDS_WITH = new ComparisonOperator("LIKE_ENDS_WITH", "LIKE");
	public static final ComparisonOperator NOT_LIKE = new ComparisonOperator("NOT_LIKE", "NOT LIKE");
	public static final ComparisonOperator NOT_LIKE_ANYWHERE = new ComparisonOperator("NOT_LIKE_ANYWHERE", "NOT LIKE");
	public static final ComparisonOperator NOT_LIKE_STARTS_WITH = new ComparisonOperator("NOT_LIKE_STARTS_WITH", "NOT LIKE");
	public static final ComparisonOperator NOT_LIKE_ENDS_WITH = new ComparisonOperator("NOT_LIKE_ENDS_WITH", "NOT LIKE");

	/**
	 * The name of the constant, which tells the LIKE variants apart.
	 */
	private String name;

	/**
	 * The operator as written in SQL.
	 */
	private String sqlOperator;

	private ComparisonOperator(String name, String sqlOperator) {
		this.name = name;
		this.sqlOperator = sqlOperator;
	}

	/**
	 * @return The operator as written in SQL.
	 */
	public String toString() {
		return this.sqlOperator;
	}

	/**
	 * @return The name of the constant, e.g. LIKE_STARTS_WITH.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Compares by name, so a deserialized operator equals the matching constant.
	 */
	public boolean equals(Object o) {
		if (o instanceof ComparisonOperator) {
			return this.name.equals(((ComparisonOperator) o).name);
		}
		return false;
	}

	public int hashCode() {
		return this.name.hashCode();
	}
}
