package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A column selected with the DISTINCT keyword in front: <code>SELECT DISTINCT column ...</code>. It is
 * meant to be the first column of the select list.
 */
public class DistinctColumn extends Column implements Serializable {

	private static final long serialVersionUID = 4419360178712235063L;

	private Column column;

	public DistinctColumn(Column column) {
		this.column = column;
	}

	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
		return "DISTINCT " + this.column.getColumnRepresentation(builderHelper);
	}

	public String getColumnRepresentation(DatabaseType database) {
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	Column duplicate() {
		return new DistinctColumn(this.column.duplicate());
	}

	void clearAlias() {
		this.column.clearAlias();
	}

	public void setAlias(String alias) {
		this.column.setAlias(alias);
	}

	public String getAlias() {
		return this.column.getAlias();
	}
}
