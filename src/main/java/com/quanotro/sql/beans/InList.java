/*
 * Represents value [NOT] IN (literal, ...) with the tested value, a negation flag and the list of
 * literals. Only the tested value belongs to the visitable tree: accept and getChildren include it
 * but never the literals, so visitors and rewriters cannot reach or replace list entries through
 * these methods.
 */
package com.quanotro.sql.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents WHERE condition clause with IN operator and a list of literals.
 * e.g. "select * from t1, t2 where `a.a_id` NOT IN (1, 23)"
 */
public class InList implements Condition {

    private static final long serialVersionUID = 353072268627974110L;

    private Value value;
    private boolean notIn;
    /**
     * getList returns this list itself, so entries are added through it; the list constructor
     * keeps the caller's list and does not copy it.
     */
    private List<Literal> list = new ArrayList<Literal>();

    public InList() {

    }

    public InList(List<Literal> list) {
        this.list = list;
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

    public List<Literal> getList() {
        return list;
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // value must be set before accept is called, because it is dereferenced.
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
