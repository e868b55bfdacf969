package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * The type of a join between two tables. toString() gives the keywords placed before "JOIN" in the generic
 * join syntax, e.g. "LEFT OUTER".
 */
public class JoinType implements Serializable {

	private static final long serialVersionUID = -1752934406826604721L;

	public static final JoinType INNER = new JoinType("INNER");
	public static final JoinType LEFT_OUTER = new JoinType("LEFT OUTER");
	public static final JoinType RIGHT_OUTER = new JoinType("RIGHT OUTER");
	public static final JoinType CROSS = new JoinType("CROSS");

	private String representation;

	private JoinType(String representation) {
		this.representation = representation;
	}

	public String toString() {
		return this.representation;
	}

	/**
	 * Compares by representation, so a deserialized join type equals the matching constant.
	 */
	public boolean equals(Object o) {
		if (o instanceof JoinType) {
			return this.representation.equals(((JoinType) o).representation);
		}
		return false;
	}

	public int hashCode() {
		return this.representation.hashCode();
	}
}
