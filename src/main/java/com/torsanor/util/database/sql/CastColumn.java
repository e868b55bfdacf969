/*
 * Wraps another column in a SQL cast, "CAST( inner AS type )", and can give the result an alias.
 * The text is built through the builder helper of the target database. The inner column is written
 * first through the same helper, and the helper then adds the alias to the cast text.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A column converted to another data type: <code>CAST( column AS type )[ AS alias]</code>.
 */
public class CastColumn extends Column implements Serializable {

	private static final long serialVersionUID = 3072584414990326511L;

	private Column column;

	/**
	 * The data type as written in SQL, e.g. "CHAR(36)".
	 */
	private String dataType;

	private String alias = null;

	public CastColumn(Column column, String dataType) {
		this.column = column;
		this.dataType = dataType;
	}

	public CastColumn(Column column, String dataType, String alias) {
		this(column, dataType);
		this.alias = alias;
	}

	public CastColumn(String columnName, String dataType) {
		this(new SimpleColumn(columnName), dataType);
	}

	public CastColumn(String columnName, String dataType, String alias) {
		this(new SimpleColumn(columnName), dataType, alias);
	}

	String getColumnRepresentation(SqlStatementBuilderHelper builderHelper) {
		// The inner column is written by the same helper, so any Column works here, including
		// another CastColumn or a ConcatColumn.
		String cast = "CAST( " + this.column.getColumnRepresentation(builderHelper) + " AS " + this.dataType + " )";
		// The cast text goes to the helper with the alias, which may be null; the first argument
		// is null.
		return builderHelper.createColumnRepresentation(null, cast, this.alias);
	}

	public String getColumnRepresentation(DatabaseType database) {
		return getColumnRepresentation(SqlBuilderFactory.getSqlStatementBuilderHelper(database));
	}

	/**
	 * The inner column is duplicated too, so the copy and the original have separate inner
	 * columns; dataType and alias are strings and can be shared.
	 */
	Column duplicate() {
		return new CastColumn(this.column.duplicate(), this.dataType, this.alias);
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
