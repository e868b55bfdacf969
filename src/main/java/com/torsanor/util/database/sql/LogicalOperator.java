package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * The logical operator that joins conditions of a WHERE clause. toString() gives the keyword as written in
 * SQL.
 */
public class LogicalOperator implements Serializable {

	private static final long serialVersionUID = 8142260918375021847L;

	public static final LogicalOperator AND = new LogicalOperator("AND");
	public static final LogicalOperator OR = new LogicalOperator("OR");
	public static final LogicalOperator NOT = new LogicalOperator("NOT");

	private String sqlOperator;

	private LogicalOperator(String sqlOperator) {
		this.sqlOperator = sqlOperator;
	}

	public String toString() {
		return this.sqlOperator;
	}

	/**
	 * Compares by keyword, so a deserialized operator equals the matching constant.
	 */
	public boolean equals(Object o) {
		if (o instanceof LogicalOperator) {
			return this.sqlOperator.equals(((LogicalOperator) o).sqlOperator);
		}
		return false;
	}

	public int hashCode() {
		return this.sqlOperator.hashCode();
	}
}
