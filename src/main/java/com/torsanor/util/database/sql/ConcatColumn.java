/*
 * Joins several columns into one expression, placing the database's concatenation operator between
 * each pair and adding an optional alias. The columns are written through the builder helper of
 * the target database, so the operator and each column's text match that database.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * The concatenation of several columns, joined by the database's concatenation operator (e.g. "||" for
 * Oracle, "+" for SQL Server): <code>col1 || col2 || col3[ AS alias]</code>.
 */
public class ConcatColumn extends Column implements Serializable {

	private static final long serialVersionUID = -850173623618720948L;

	private Column[] columns;

	private String alias = null;

	public ConcatColumn(Column[] columns) {
		// The array is copied, so later changes to the caller's array do not change this column;
		// the element columns themselves are shared.
		this.columns = new Column[columns.length];
		System.arraycopy(columns, 0, this.columns, 0, columns.length);
	}

	public ConcatColumn(Column[] columns, String alias) {
		this(columns);
		this.alias = alias;
	}

	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
		StringBuffer concat = new StringBuffer();
		for (int i = 0; i < this.columns.length; i++) {
			if (i > 0) {
				// The operator goes only between columns. With the operator "||", the columns A, B
				// and C give "A || B || C". An empty array gives an empty string.
				concat.append(' ').append(builderHelper.getConcatenationOperator()).append(' ');
			}
			concat.append(this.columns[i].getColumnRepresentation(builderHelper));
		}
		return builderHelper.createColumnRepresentation(null, concat.toString(), this.alias);
	}

	public String getColumnRepresentation(DatabaseType database) {
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	Column duplicate() {
		// The constructor copies the array, so the copy gets its own array but shares the same
		// element column objects with this one.
		return new ConcatColumn(this.columns, this.alias);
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
}
