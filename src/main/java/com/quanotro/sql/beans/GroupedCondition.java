/*
 * Wraps one condition that appeared in parentheses, so the grouping is kept in the tree. accept
 * visits the inner condition before this node, and toString adds the parentheses back.
 * replaceChild swaps the single inner slot and requires the replacement to be a Condition.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds information about a condition inside parentheses.
 * For example, for the where condition
 * A=1 AND (B=2 OR C=3), B=2 OR C=3 is stored in a GroupedCondition
 *
 */
public class GroupedCondition implements Condition {

    private static final long serialVersionUID = 1204196109071055108L;

    private Condition insideCondition;

    /**
     * This is the only constructor, so the inner condition is given at creation; if it is null,
     * toString yields "(null)" but accept throws when it dereferences it.
     */
    public GroupedCondition(Condition insideCondition) {
        this.insideCondition = insideCondition;
    }

    public Condition getInsideCondition() {
        return insideCondition;
    }

    public void setInsideCondition(Condition insideCondition) {
        this.insideCondition = insideCondition;
    }

    /**
     * For example, an inner condition that prints B = 2 gives "(B = 2)".
     */
    public String toString() {
        return "(" + insideCondition + ")";
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        insideCondition.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(insideCondition);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        // Matches the single slot by identity; any other object raises ChildNotFoundException.
        if (insideCondition == childToReplace) {
            if (!(newChild instanceof Condition)) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                    + " as child. Child should be instance of Condition.");
            }
            insideCondition = (Condition) newChild;
        } else {
            throw new ChildNotFoundException(this, childToReplace);
        }
    }
}
