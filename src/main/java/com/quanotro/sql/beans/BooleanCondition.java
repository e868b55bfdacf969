/*
 * Joins two conditions with AND or OR as one node of the condition tree. Traversal is post-order:
 * accept walks condition1, then condition2, and then hands this node to the visitor, so a visitor
 * sees both operands before the operator that combines them. getChildren and replaceChild use the
 * same two slots in the same order, so a tree rewriter can swap an operand in place.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents boolean operation for two conditions.
 *
 */
public class BooleanCondition implements Condition {

    private static final long serialVersionUID = -4299737988667886703L;

    /**
     * Operator codes held in operator; the constructor and setter store any int without checking
     * it.
     */
    public static final int AND_OPERATOR = 1;
    public static final int OR_OPERATOR = 2;

    private int operator;
    private Condition condition1;
    private Condition condition2;

    public BooleanCondition() {
        // empty
    }

    public BooleanCondition(int operator, Condition condition1,
            Condition condition2) {
        this.operator = operator;
        this.condition1 = condition1;
        this.condition2 = condition2;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Condition getCondition1() {
        return condition1;
    }

    public void setCondition1(Condition condition1) {
        this.condition1 = condition1;
    }

    public Condition getCondition2() {
        return condition2;
    }

    public void setCondition2(Condition condition2) {
        this.condition2 = condition2;
    }

    /**
     * Maps the operator code to its keyword, for example 2 gives "OR"; any other code falls back
     * to the default Object string.
     */
    public String toSting() {
        switch (operator) {
            case AND_OPERATOR:
                return "AND";
            case OR_OPERATOR:
                return "OR";
            default:
                return super.toString();
        }
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Both operands must be set before accept is called, since each one is dereferenced.
        condition1.accept(visitor);
        condition2.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(condition1);
        children.add(condition2);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        // Slots are matched by identity, not equals; if both slots hold the same object, only
        // condition1 is replaced.
        if (condition1 == childToReplace || condition2 == childToReplace) {
            if (!(newChild instanceof Condition)) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                        + " as child. Child should be instance of Condition.");
            }
            if (condition1 == childToReplace) {
                condition1 = (Condition) newChild;
            } else if (condition2 == childToReplace) {
                condition2 = (Condition) newChild;
            }
        } else {
            throw new ChildNotFoundException(this, childToReplace);
        }
    }
}
