/*
 * Wraps one condition under NOT. accept visits the wrapped condition before this node, and
 * toString prints NOT followed by the inner text in parentheses. replaceChild swaps the single
 * slot and requires the replacement to be a Condition.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition that is wrapped by a NOT operator
 *
 */
public class NotCondition implements Condition {

    private static final long serialVersionUID = 2953280863473682036L;

    private Condition condition;

    /**
     * Leaves condition null, and it must be set before accept or toString, since both dereference
     * it.
     */
    public NotCondition() {
        // empty
    }

    public NotCondition(Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public String toString() {
        // For example, an inner comparison that prints a = 1 gives "NOT (a = 1)".
        return "NOT (" + condition.toString() + ")";
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        condition.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(condition);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        // Matches the only slot by identity; any other object raises ChildNotFoundException.
        if (condition == childToReplace) {
            if (!(newChild instanceof Condition)) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                        + " as child. Child should be instance of Condition.");
            }
            condition = (Condition) newChild;
        } else {
            throw new ChildNotFoundException(this, childToReplace);
        }
    }
}
