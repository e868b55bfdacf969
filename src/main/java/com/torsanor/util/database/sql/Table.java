package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * A table reference in the FROM list (or the target) of a SQL statement, with an optional alias.
 */
public class Table implements Serializable {

	private static final long serialVersionUID = 2870149926118263390L;

	private String tableName = null;

	private String alias = null;

	/** A sub-query that stands in the place of a table, null for a table. */
	private SelectStatementBuilder subQuery = null;

	public Table(String tableName) {
		this.tableName = tableName;
	}

	public Table(String tableName, String alias) {
		this.tableName = tableName;
		this.alias = alias;
	}

	/**
	 * A sub-query used as a table of the FROM list, under an alias.
	 */
	public Table(SelectStatementBuilder subQuery, String alias) {
		this.subQuery = subQuery;
		this.alias = alias;
	}

	/**
	 * Copies the name (or sub-query) and alias of the given table.
	 */
	public Table(Table table) {
		this.tableName = table.tableName;
		this.alias = table.alias;
		this.subQuery = table.subQuery;
	}

	/**
	 * @param builderHelper The database-specific helper used to create the table text.
	 * @return The table name, or the table name with its alias in the form the database wants (with or
	 *         without the AS keyword).
	 */
	String getTableRepresentation(SqlStatementBuilderHelper builderHelper) {
		if (this.subQuery != null) {
			return builderHelper.prepareSubQueryForFromList(this.subQuery, this.alias);
		}
		if (this.alias == null || this.alias.length() == 0) {
			return this.tableName;
		}
		return builderHelper.createTableRepresentation(this.tableName, this.alias);
	}

	public String getTableName() {
		return this.tableName;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Table)) {
			return false;
		}
		Table other = (Table) o;
		return (this.tableName == null ? other.tableName == null && this.subQuery == other.subQuery : this.tableName.equals(other.tableName))
				&& (this.alias == null ? other.alias == null : this.alias.equals(other.alias));
	}

	public int hashCode() {
		return this.tableName == null ? 0 : this.tableName.hashCode();
	}

	public String toString() {
		String name = this.subQuery == null ? this.tableName : "( " + this.subQuery.getSqlStatement() + " )";
		return this.alias == null ? name : name + " " + this.alias;
	}
}
