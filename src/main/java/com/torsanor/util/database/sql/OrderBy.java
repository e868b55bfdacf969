package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * One column of the ORDER BY list of a SELECT statement with the direction it is sorted in.
 */
public class OrderBy implements Serializable {

	private static final long serialVersionUID = 1450923757138650227L;

	private Column column;

	private OrderByDirection direction;

	public OrderBy(Column column, OrderByDirection direction) {
		this.column = column;
		this.direction = direction;
	}

	public Column getColumn() {
		return this.column;
	}

	public OrderByDirection getDirection() {
		return this.direction;
	}

	/**
	 * @return The column followed by ASC or DESC, e.g. "T.ROWID_OBJECT ASC". A column with an alias is
	 *         referred to by its alias.
	 */
	String getOrderByRepresentation(SqlStatementBuilderHelper builderHelper) {
		String columnText;
		if (this.column.getAlias() != null && this.column.getAlias().length() > 0) {
			columnText = this.column.getAlias();
		} else {
			columnText = this.column.getColumnRepresentation(builderHelper);
		}
		return columnText + (OrderByDirection.DESCENDING.equals(this.direction) ? " DESC" : " ASC");
	}
}
