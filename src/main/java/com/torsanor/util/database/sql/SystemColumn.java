package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A column written as it is given: a database expression such as a function call, a sequence's next
 * value or the database's current date, optionally followed by an alias.
 * <BR><BR>
 * <CODE>SELECT SYSDATE, COALESCE(MATCH_REVERSE_IND, 1) AS MATCH_REVERSE_IND FROM ...</CODE>
 */
public class SystemColumn extends Column implements Serializable {

	private static final long serialVersionUID = -6938440201713374195L;

	private String expression;

	private String alias = null;

	public SystemColumn(String expression) {
		this.expression = expression;
	}

	public SystemColumn(String expression, String alias) {
		this.expression = expression;
		this.alias = alias;
	}

	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
		return builderHelper.createColumnRepresentation(null, this.expression, this.alias);
	}

	public String getColumnRepresentation(DatabaseType database) {
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	Column duplicate() {
		return new SystemColumn(this.expression, this.alias);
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
