package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A column of a table, optionally prefixed with a table reference (the table name or its alias) and
 * optionally carrying a column alias: <code>[table.]column[ AS alias]</code>.
 */
public class SimpleColumn extends Column implements Serializable {

	private static final long serialVersionUID = 5210983340956261349L;

	/**
	 * The table name or table alias that prefixes the column, null for none.
	 */
	private String tableReference = null;

	private String columnName = null;

	private String alias = null;

	public SimpleColumn(String columnName) {
		this.columnName = columnName;
	}

	public SimpleColumn(String tableReference, String columnName) {
		this.tableReference = tableReference;
		this.columnName = columnName;
	}

	public SimpleColumn(String tableReference, String columnName, String alias) {
		this.tableReference = tableReference;
		this.columnName = columnName;
		this.alias = alias;
	}

	/**
	 * Copies the table reference, column name and alias of the given column.
	 */
	public SimpleColumn(SimpleColumn simpleColumn) {
		this.tableReference = simpleColumn.tableReference;
		this.columnName = simpleColumn.columnName;
		this.alias = simpleColumn.alias;
	}

	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
		return builderHelper.createColumnRepresentation(this.tableReference, this.columnName, this.alias);
	}

	public String getColumnRepresentation(DatabaseType database) {
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	Column duplicate() {
		return new SimpleColumn(this);
	}

	void clearAlias() {
		this.alias = null;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return this.alias;
	}

	public String getTableReference() {
		return this.tableReference;
	}

	public String getColumnName() {
		return this.columnName;
	}

	/**
	 * Two simple columns are equal when their table reference, name and alias are equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SimpleColumn)) {
			return false;
		}
		SimpleColumn other = (SimpleColumn) o;
		return same(this.tableReference, other.tableReference) && same(this.columnName, other.columnName)
				&& same(this.alias, other.alias);
	}

	public int hashCode() {
		return (this.columnName == null ? 0 : this.columnName.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public String toString() {
		return getColumnRepresentation(new SqlStatementBuilderHelperForGenericDb());
	}
}
