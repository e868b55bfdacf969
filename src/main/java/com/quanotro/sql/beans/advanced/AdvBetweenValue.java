/*
 * Models the bounds of a BETWEEN predicate as two AdvValue operands inside the parser-object tree.
 * Traversal is post-order: accept visits the left bound, then the right bound, then this node, and
 * getChildren lists the bounds in that same left-right order. replaceChild swaps one bound by
 * identity and accepts only another AdvValue. hasParameter reports whether either bound is a
 * substitution parameter.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ChildNotFoundException;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.VisitableParserObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents BETWEEN on quanotro.
 *
 */
public class AdvBetweenValue extends AdvValue {
    /** Serial version UID */
    private static final long serialVersionUID = 1204196109071055108L;

    /** Left value */
    private AdvValue leftValue;

    /** Right value */
    private AdvValue rightValue;

    /**
     * Tags the node with BETWEEN_VALUE; both bounds stay null until they are set.
     */
    public AdvBetweenValue() {
        super.setType(BETWEEN_VALUE);
    }

    /**
     * Copy constructor.
     * @param advBetweenValue
     *            the object to copy.
     */
    public AdvBetweenValue(AdvBetweenValue advBetweenValue) {
        super.setType(BETWEEN_VALUE);
        // Copies the bound references, so the copy shares its operand objects with the source.
        this.leftValue = advBetweenValue.leftValue;
        this.rightValue = advBetweenValue.rightValue;
    }

    public AdvValue getLeftValue() {
        return this.leftValue;
    }

    public void setLeftValue(AdvValue leftValue) {
        this.leftValue = leftValue;
    }

    public AdvValue getRightValue() {
        return this.rightValue;
    }

    public void setRightValue(AdvValue rightValue) {
        this.rightValue = rightValue;
    }

    /**
     * Returns true if any of the values in the between clause is a
     * quanotro parameter (i.e. a literal substitution parameter)
     */
    public boolean hasParameter() {
        return ((leftValue instanceof AdvParameter) || (rightValue instanceof AdvParameter));
    }

    public String toString() {
        // Renders only the two bounds joined by AND, e.g. bounds 1 and 10 give "1 AND 10"; both
        // bounds must be non-null here and in accept.
        return this.leftValue.toString() + " AND " + this.rightValue.toString();
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        this.leftValue.accept(visitor);
        this.rightValue.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(this.leftValue);
        children.add(this.rightValue);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild)
            throws ChildNotFoundException {
        // Matching is by identity, not equals, so an equal but distinct object raises
        // ChildNotFoundException.
        if (this.leftValue != childToReplace && this.rightValue != childToReplace) {
            throw new ChildNotFoundException(this, childToReplace);
        }
        if (!(newChild instanceof AdvValue)) {
            throw new IllegalArgumentException(
                    getClass().getSimpleName() + " cannot have "
                            + newChild.getClass().getSimpleName() + " as child. "
                            + "Child should be instance of " + AdvValue.class.getSimpleName() + ".");
        }
        // If both bounds are the same instance, only the left one is replaced.
        if (this.leftValue == childToReplace) {
            this.leftValue = (AdvValue) newChild;
        } else {
            this.rightValue = (AdvValue) newChild;
        }
    }
}
