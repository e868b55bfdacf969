package com.torsanor.util.database.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A join of two tables on a comparison of one column of each, with optional further column comparisons
 * (ANDed to the first), or on a complex condition. The builder helper of the database turns the joins of a
 * select statement into the database's join syntax (see
 * SqlStatementBuilderHelper#createQueryWithJoinSpecification).
 * <p>A join built without a left table joins its right table to the tables of the joins before it.</p>
 */
public class Join implements Serializable {

	private static final long serialVersionUID = -5209127713364716843L;

	/**
	 * A further comparison of a column of each table of the join.
	 */
	public static class Condition implements Serializable {

		private static final long serialVersionUID = 3391408764410951254L;

		private SimpleColumn leftTableColumn;
		private ComparisonOperator joinOperator;
		private SimpleColumn rightTableColumn;

		public Condition(SimpleColumn leftTableColumn, ComparisonOperator joinOperator, SimpleColumn rightTableColumn) {
			this.leftTableColumn = leftTableColumn;
			this.joinOperator = joinOperator;
			this.rightTableColumn = rightTableColumn;
		}

		public SimpleColumn getLeftTableColumn() {
			return this.leftTableColumn;
		}

		public ComparisonOperator getJoinOperator() {
			return this.joinOperator;
		}

		public SimpleColumn getRightTableColumn() {
			return this.rightTableColumn;
		}
	}

	private JoinType joinType;
	private Table leftTable;
	private Table rightTable;
	private SimpleColumn leftTableColumn;
	private ComparisonOperator joinOperator = ComparisonOperator.EQUALS;
	private SimpleColumn rightTableColumn;
	private List additionalConditions = null;
	private boolean useComplexCondition = false;
	private ConditionClause complexCondition = null;

	/**
	 * Joins the left table to the right table where the left column equals the right column.
	 */
	public Join(JoinType joinType, Table leftTable, Table rightTable, SimpleColumn leftTableColumn, SimpleColumn rightTableColumn) {
		this.joinType = joinType;
		this.leftTable = leftTable;
		this.rightTable = rightTable;
		this.leftTableColumn = leftTableColumn;
		this.rightTableColumn = rightTableColumn;
	}

	/**
	 * Joins the right table, to the tables of the joins before this one, where the left column equals the
	 * right column.
	 */
	public Join(JoinType joinType, Table rightTable, SimpleColumn leftTableColumn, SimpleColumn rightTableColumn) {
		this(joinType, null, rightTable, leftTableColumn, rightTableColumn);
	}

	/**
	 * Adds a further equality of a column of each table, ANDed to the join condition.
	 */
	public void addCondition(SimpleColumn leftTableColumn, SimpleColumn rightTableColumn) {
		addCondition(leftTableColumn, ComparisonOperator.EQUALS, rightTableColumn);
	}

	/**
	 * Adds a further comparison of a column of each table, ANDed to the join condition.
	 */
	public void addCondition(SimpleColumn leftTableColumn, ComparisonOperator joinOperator, SimpleColumn rightTableColumn) {
		if (this.additionalConditions == null) {
			this.additionalConditions = new ArrayList();
		}
		this.additionalConditions.add(new Condition(leftTableColumn, joinOperator, rightTableColumn));
	}

	public JoinType getJoinType() {
		return this.joinType;
	}

	public Table getLeftTable() {
		return this.leftTable;
	}

	public Table getRightTable() {
		return this.rightTable;
	}

	public SimpleColumn getLeftTableColumn() {
		return this.leftTableColumn;
	}

	public SimpleColumn getRightTableColumn() {
		return this.rightTableColumn;
	}

	public ComparisonOperator getJoinOperator() {
		return this.joinOperator;
	}

	/**
	 * @return The further conditions of the join (Join.Condition objects), null if none were added.
	 */
	public List getAdditionalConditions() {
		return this.additionalConditions;
	}

	public boolean isCrossJoin() {
		return JoinType.CROSS.equals(this.joinType);
	}

	public boolean isInnerJoin() {
		return JoinType.INNER.equals(this.joinType);
	}

	public boolean isUseComplexCondition() {
		return this.useComplexCondition;
	}

	public void setUseComplexCondition(boolean useComplexCondition) {
		this.useComplexCondition = useComplexCondition;
	}

	public ConditionClause getComplexCondition() {
		return this.complexCondition;
	}

	/**
	 * Sets the condition used in place of the column comparisons; it is only used when
	 * setUseComplexCondition( true ) is called as well.
	 */
	public void setComplexCondition(ConditionClause complexCondition) {
		this.complexCondition = complexCondition;
	}
}
