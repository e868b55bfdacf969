/*
 * Represents value [NOT] IN (subquery), keeping the tested value, a negation flag and the nested
 * SelectStatement. Only the tested value takes part in visiting and child replacement. The
 * subquery is never passed to the visitor or listed as a child, so a walk over the outer condition
 * does not enter it. notIn defaults to false, so a plain IN is assumed unless the flag is set.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents WHERE clause condition with IN operator and a subquery inside parentheses.
 * e.g. "select * from t1, t2 where `a.a_id` NOT IN (select t2.a_id from t2 where t2.c_id = 20)"
 */
public class InSubQuery implements Condition {

    private static final long serialVersionUID = -7032555108033344451L;

    private Value value;
    private boolean notIn;
    private SelectStatement subQuery;

    public InSubQuery() {

    }

    /**
     * Leaves value null, and it must be set before accept is called.
     */
    public InSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    public InSubQuery(Value value, SelectStatement subQuery) {
        this.value = value;
        this.subQuery = subQuery;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public boolean isNotIn() {
        return notIn;
    }

    public void setNotIn(boolean notIn) {
        this.notIn = notIn;
    }

    public SelectStatement getSubQuery() {
        return subQuery;
    }

    public void setSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Post-order: the tested value, then this node; the subquery is skipped.
        value.accept(visitor);
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        children.add(value);
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        // Only the tested value can be swapped, matched by identity, and the replacement must be a
        // Value.
        if (value == childToReplace) {
            if (!(newChild instanceof Value)) {
                throw new IllegalArgumentException(this.getClass().getSimpleName() + " cannot have " + newChild.getClass().getSimpleName()
                        + " as child. Child should be instance of Value.");
            }
            value = (Value) newChild;
        } else {
            throw new ChildNotFoundException(this, childToReplace);
        }
    }

}
