package com.quanotro.sql.beans;

import java.io.Serializable;

/**
 * A join in the FROM part of a parsed query: the joined table, the type of the join and the ON condition
 * (null for a cross join).
 */
public class Join implements Serializable {

    private static final long serialVersionUID = 8826474001187283425L;

    public static final int INNER_JOIN = 1;
    public static final int LEFT_OUTER_JOIN = 2;
    public static final int RIGHT_OUTER_JOIN = 3;
    public static final int FULL_OUTER_JOIN = 4;
    public static final int CROSS_JOIN = 5;

    private Table table;

    private int joinType;

    private Condition condition;

    public Join() {
    }

    public Join(Table table, int joinType) {
        this.table = table;
        this.joinType = joinType;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }
}
