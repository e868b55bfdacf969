package com.torsanor.util.database.sql;

import com.torsanor.util.database.DataType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * <p>A list of conditions (comparisons joined by logical operators and brackets) of a SQL statement, such as
 * the condition of a join or the body of a WHERE or HAVING clause. The conditions are written into the text
 * of the clause in the order they are added, by the builder helper of the database the clause is built
 * for. Items are separated by single spaces, e.g. "( a.ID = b.ID OR a.NAME LIKE 'x%' ) AND a.TYPE = 1".</p>
 *
 * <p>Values given to the add methods are written into the text as literals (strings quoted and escaped by
 * the helper), for callers that run the statement text as it is. A value that is bound later to a
 * PreparedStatement is added with addBoundComparison, which writes a "?" placeholder.</p>
 */
public class ConditionClause implements Serializable {

	private static final long serialVersionUID = -4125601973416693520L;

	/**
	 * The helper that writes the database-specific parts of the conditions.
	 */
	private SqlStatementBuilderHelper builderHelper;

	/**
	 * The text of the conditions added so far.
	 */
	private StringBuffer conditionClause = new StringBuffer();

	public ConditionClause(SqlStatementBuilderHelper builderHelper) {
		this.builderHelper = builderHelper;
	}

	/**
	 * Creates a copy of the given clause, with the same helper and text.
	 */
	public ConditionClause(ConditionClause conditionClause) {
		copyFrom(conditionClause);
	}

	/**
	 * Makes this clause a copy of the given one: same helper, same text.
	 */
	public void copyFrom(ConditionClause conditionClause) {
		this.builderHelper = conditionClause.builderHelper;
		this.conditionClause = new StringBuffer(conditionClause.conditionClause.toString());
	}

	/**
	 * @return a new, empty select statement builder for the same database, e.g. for a sub-query of this
	 *         clause
	 */
	public SelectStatementBuilder createSelectStatementBuilder() {
		return new SelectStatementBuilder(this.builderHelper);
	}

	public SqlStatementBuilderHelper getBuilderHelper() {
		return this.builderHelper;
	}

	/**
	 * @return The text of the conditions, without any keyword in front.
	 */
	public String getConditionClause() {
		return this.conditionClause.toString();
	}

	/**
	 * @return The buffer that holds the text of the conditions; changes to it change this clause.
	 */
	public StringBuffer getConditionClauseString() {
		return this.conditionClause;
	}

	public void setConditionClauseString(StringBuffer conditionClause) {
		this.conditionClause = conditionClause;
	}

	/**
	 * Replaces all conditions with the given text.
	 */
	public void setClause(String clause) {
		this.conditionClause = new StringBuffer(clause == null ? "" : clause.trim());
	}

	/**
	 * Appends the given text, as it is, to the conditions.
	 */
	public void addToClause(String clause) {
		if (clause != null) {
			appendText(clause.trim());
		}
	}

	/**
	 * Appends the conditions of the given clause to the conditions.
	 */
	public void addToClause(ConditionClause clause) {
		addToClause(clause.getConditionClause());
	}

	/**
	 * Removes all conditions.
	 */
	public void clear() {
		this.conditionClause = new StringBuffer();
	}

	/**
	 * @return true if any text has been added to this clause.
	 */
	public boolean hasConditions() {
		return this.conditionClause.toString().trim().length() > 0;
	}

	/**
	 * Encloses all conditions added so far in brackets, so that a logical operator added next applies to them
	 * as a whole.
	 */
	public void encloseWithBrackets() {
		this.conditionClause.insert(0, "( ");
		this.conditionClause.append(" )");
	}

	/**
	 * Encloses the conditions in brackets if there are any.
	 */
	public void encloseWithBracketsConditionally() {
		if (hasConditions()) {
			encloseWithBrackets();
		}
	}

	public void addOpenBracket() {
		appendText("(");
	}

	public void addCloseBracket() {
		appendText(")");
	}

	public void addLogicalOperator(LogicalOperator logicalOperator) {
		appendText(logicalOperator.toString());
	}

	/**
	 * Adds the logical operator only where it joins a condition before it to the next one: not into an empty
	 * clause, not right after an open bracket and not right after another logical operator.
	 */
	public void addLogicalOperatorConditionally(LogicalOperator logicalOperator) {
		String clause = " " + this.conditionClause.toString().trim();
		if (clause.trim().length() == 0 || clause.endsWith("(") || clause.endsWith(" " + LogicalOperator.AND)
				|| clause.endsWith(" " + LogicalOperator.OR) || clause.endsWith(" " + LogicalOperator.NOT)) {
			return;
		}
		addLogicalOperator(logicalOperator);
	}

	/**
	 * Adds the text of the given comparison.
	 */
	public void addComparison(ComparisonRepresentation comparison) {
		append(comparison.getComparisonRepresentation(this.builderHelper));
	}

	/**
	 * Compares a column with a string value; the helper prepares both sides for a string comparison and adds
	 * the wildcards of the LIKE operators.
	 */
	public void addStringComparison(Column column, ComparisonOperator comparisonOperator, String value) {
		append(this.builderHelper.prepareColumnForStringComparison(column) + " " + comparisonOperator + " "
				+ quote(this.builderHelper.prepareStringForOperator(comparisonOperator,
						this.builderHelper.prepareStringForStringComparison(value))));
	}

	public void addStringComparison(String columnName, ComparisonOperator comparisonOperator, String value) {
		addStringComparison(new SimpleColumn(columnName), comparisonOperator, value);
	}

	/**
	 * Compares two string columns; the helper prepares both for a string comparison.
	 */
	public void addStringComparison(Column leftColumn, ComparisonOperator comparisonOperator, Column rightColumn) {
		append(this.builderHelper.prepareColumnForStringComparison(leftColumn) + " " + comparisonOperator + " "
				+ this.builderHelper.prepareColumnForStringComparison(rightColumn));
	}

	/**
	 * Compares a string column with the single value of a sub-query.
	 */
	public void addStringSubQueryComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery) {
		append(this.builderHelper.createStringComparison(this.builderHelper.prepareColumnForStringComparison(column),
				comparisonOperator, this.builderHelper.prepareSubQueryForStringComparison(subQuery)));
	}

	/**
	 * Compares a primary key column with a key value. Keys are compared as they are, without the preparation
	 * of a string comparison.
	 */
	public void addStringPrimaryKeyComparison(Column column, ComparisonOperator comparisonOperator, String value) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " " + quote(value));
	}

	public void addStringPrimaryKeyComparison(String columnName, ComparisonOperator comparisonOperator, String value) {
		addStringPrimaryKeyComparison(new SimpleColumn(columnName), comparisonOperator, value);
	}

	/**
	 * Compares two primary key columns, e.g. of two tables joined in the where clause.
	 */
	public void addStringPrimaryKeyComparison(Column leftColumn, ComparisonOperator comparisonOperator, Column rightColumn) {
		addColumnComparison(leftColumn, comparisonOperator, rightColumn);
	}

	/**
	 * Compares a primary key column with the single value of a sub-query.
	 */
	public void addStringPrimaryKeyComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery) {
		addStringPrimaryKeySubQueryComparison(column, comparisonOperator, subQuery);
	}

	/**
	 * Compares a primary key column with the single value of a sub-query.
	 */
	public void addStringPrimaryKeySubQueryComparison(Column column, ComparisonOperator comparisonOperator, SelectStatementBuilder subQuery) {
		append(this.builderHelper.createStringComparison(column.getColumnRepresentation(this.builderHelper),
				comparisonOperator, subQuery));
	}

	/**
	 * Compares a GUID column with a GUID value.
	 */
	public void addGuidComparison(Column column, ComparisonOperator comparisonOperator, String guid) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " " + quote(guid));
	}

	/**
	 * Compares a column with a case-insensitive string value: both sides are upper-cased.
	 */
	public void addCaseInsensitiveComparison(Column column, ComparisonOperator comparisonOperator, String value) {
		append(Function.UPPER.getFunctionName(this.builderHelper.getDatabaseType()) + "( "
				+ this.builderHelper.prepareColumnForStringComparison(column) + " ) " + comparisonOperator + " "
				+ quote(this.builderHelper.prepareStringForOperator(comparisonOperator,
						this.builderHelper.prepareStringForStringComparison(value == null ? null : value.toUpperCase()))));
	}

	public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, Number value) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " " + value);
	}

	public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, int value) {
		addNumericComparison(column, comparisonOperator, Integer.valueOf(value));
	}

	public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, long value) {
		addNumericComparison(column, comparisonOperator, Long.valueOf(value));
	}

	/**
	 * Compares a column with a number given as text, written without quotes.
	 */
	public void addNumericComparison(Column column, ComparisonOperator comparisonOperator, String value) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " " + value);
	}

	public void addNumericComparison(String columnName, ComparisonOperator comparisonOperator, Number value) {
		addNumericComparison(new SimpleColumn(columnName), comparisonOperator, value);
	}

	public void addNumericComparison(String columnName, ComparisonOperator comparisonOperator, int value) {
		addNumericComparison(new SimpleColumn(columnName), comparisonOperator, Integer.valueOf(value));
	}

	/**
	 * Compares two columns, e.g. the columns of a join.
	 */
	public void addColumnComparison(Column leftColumn, ComparisonOperator comparisonOperator, Column rightColumn) {
		append(leftColumn.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " "
				+ rightColumn.getColumnRepresentation(this.builderHelper));
	}

	/**
	 * Compares a column with a date, written in the database's date representation.
	 */
	public void addDateComparison(Column column, ComparisonOperator comparisonOperator, Date date) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " "
				+ this.builderHelper.createDateRepresentation(date));
	}

	/**
	 * Compares a column with the database's current date and time.
	 */
	public void addComparisonToToday(Column column, ComparisonOperator comparisonOperator) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " "
				+ this.builderHelper.getTodayRepresentation(DataType.TIMESTAMP));
	}

	/**
	 * Adds "column BETWEEN start AND end".
	 */
	public void addBetweenComparison(Column column, int start, int end) {
		append(column.getColumnRepresentation(this.builderHelper) + " BETWEEN " + start + " " + LogicalOperator.AND + " " + end);
	}

	/**
	 * Compares a column with a "?" placeholder, whose value the caller binds to the PreparedStatement.
	 */
	public void addBoundComparison(Column column, ComparisonOperator comparisonOperator) {
		append(column.getColumnRepresentation(this.builderHelper) + " " + comparisonOperator + " ?");
	}

	public void addInComparison(Column column, String[] values) {
		addComparison(new InComparison(column, this.builderHelper.prepareStringListForInComparison(values), true));
	}

	public void addInComparison(Column column, int[] values) {
		addComparison(new InComparison(column, values, true));
	}

	public void addInComparison(Column column, Integer[] values) {
		addComparison(new InComparison(column, values, true));
	}

	public void addInComparison(Column column, Object[] values) {
		addComparison(new InComparison(column, values, true));
	}

	public void addInComparison(String columnName, String[] values) {
		addInComparison(new SimpleColumn(columnName), values);
	}

	public void addInComparison(String columnName, int[] values) {
		addInComparison(new SimpleColumn(columnName), values);
	}

	/**
	 * Tests whether the column is one of a number of values that are bound later: "column IN ( ?, ?, ... )"
	 * with one "?" placeholder for each value.
	 */
	public void addInComparison(Column column, int numberOfBoundValues) {
		StringBuffer placeholders = new StringBuffer();
		for (int i = 0; i < numberOfBoundValues; i++) {
			placeholders.append(i == 0 ? "?" : ", ?");
		}
		append(column.getColumnRepresentation(this.builderHelper) + " IN ( " + placeholders + " )");
	}

	public void addInComparison(Column column, Collection values) {
		addInComparison(column, values.toArray());
	}

	public void addInComparison(String columnName, Collection values) {
		addInComparison(new SimpleColumn(columnName), values.toArray());
	}

	public void addNotInComparison(Column column, String[] values) {
		addComparison(new InComparison(column, this.builderHelper.prepareStringListForInComparison(values), false));
	}

	public void addNotInComparison(Column column, Object[] values) {
		addComparison(new InComparison(column, values, false));
	}

	public void addNotInComparison(Column column, Collection values) {
		addNotInComparison(column, values.toArray());
	}

	/**
	 * Tests whether a primary key column is one of the given keys.
	 */
	public void addPrimaryKeyInComparison(Column column, String[] keys) {
		addComparison(new InComparison(column, keys, true));
	}

	public void addPrimaryKeyInComparison(Column column, Collection keys) {
		addComparison(new InComparison(column, keys.toArray(), true));
	}

	public void addStringSubQueryInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(this.builderHelper.prepareColumnForStringComparison(column), " IN ",
				this.builderHelper.prepareSubQueryForStringComparison(subQuery));
	}

	public void addStringSubQueryInComparison(String columnName, SelectStatementBuilder subQuery) {
		addStringSubQueryInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addStringSubQueryNotInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(this.builderHelper.prepareColumnForStringComparison(column), " NOT IN ",
				this.builderHelper.prepareSubQueryForStringComparison(subQuery));
	}

	public void addStringSubQueryNotInComparison(String columnName, SelectStatementBuilder subQuery) {
		addStringSubQueryNotInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addStringPrimaryKeySubQueryInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(column.getColumnRepresentation(this.builderHelper), " IN ", subQuery);
	}

	public void addStringPrimaryKeySubQueryInComparison(String columnName, SelectStatementBuilder subQuery) {
		addStringPrimaryKeySubQueryInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addStringPrimaryKeySubQueryNotInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(column.getColumnRepresentation(this.builderHelper), " NOT IN ", subQuery);
	}

	public void addStringPrimaryKeySubQueryNotInComparison(String columnName, SelectStatementBuilder subQuery) {
		addStringPrimaryKeySubQueryNotInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addNonStringSubQueryInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(column.getColumnRepresentation(this.builderHelper), " IN ", subQuery);
	}

	public void addNonStringSubQueryInComparison(String columnName, SelectStatementBuilder subQuery) {
		addNonStringSubQueryInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addNonStringSubQueryNotInComparison(Column column, SelectStatementBuilder subQuery) {
		addSubQueryInComparison(column.getColumnRepresentation(this.builderHelper), " NOT IN ", subQuery);
	}

	public void addNonStringSubQueryNotInComparison(String columnName, SelectStatementBuilder subQuery) {
		addNonStringSubQueryNotInComparison(new SimpleColumn(columnName), subQuery);
	}

	public void addExists(SelectStatementBuilder subQuery) {
		addComparison(new ExistsComparison(subQuery, true));
	}

	public void addNotExists(SelectStatementBuilder subQuery) {
		addComparison(new ExistsComparison(subQuery, false));
	}

	public void addIsNull(Column column) {
		addComparison(new NullComparison(column, true));
	}

	public void addIsNull(String columnName) {
		addIsNull(new SimpleColumn(columnName));
	}

	public void addIsNotNull(Column column) {
		addComparison(new NullComparison(column, false));
	}

	public void addIsNotNull(String columnName) {
		addIsNotNull(new SimpleColumn(columnName));
	}

	/**
	 * Two clauses are equal when their text is equal.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof ConditionClause)) {
			return false;
		}
		return getConditionClause().equals(((ConditionClause) o).getConditionClause());
	}

	public int hashCode() {
		return getConditionClause().hashCode();
	}

	public String toString() {
		return getConditionClause();
	}

	private void addSubQueryInComparison(String columnRepresentation, String inTest, SelectStatementBuilder subQuery) {
		append(columnRepresentation + inTest + "( " + subQuery.getSqlStatement() + " )");
	}

	/**
	 * @return The value quoted as a SQL string literal, with its quotes escaped by the helper; NULL for null.
	 */
	private String quote(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + this.builderHelper.prepareStringForSql(value) + "'";
	}

	/**
	 * Appends a condition to the clause, joined by AND to a condition before it (as criteria chained one after
	 * another add theirs); after an open bracket or a logical operator it follows directly.
	 */
	private void append(String condition) {
		addLogicalOperatorConditionally(LogicalOperator.AND);
		appendText(condition);
	}

	/**
	 * Appends text to the clause, separated from the text before it by a single space.
	 */
	private void appendText(String text) {
		if (text.length() == 0) {
			return;
		}
		int length = this.conditionClause.length();
		if (length > 0 && this.conditionClause.charAt(length - 1) != ' ') {
			this.conditionClause.append(' ');
		}
		this.conditionClause.append(text);
	}
}
