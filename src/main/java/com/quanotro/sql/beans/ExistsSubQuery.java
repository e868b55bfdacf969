package com.quanotro.sql.beans;

import java.util.Collections;
import java.util.List;

/**
 * Subquery inside WHERE clause with EXISTS 
 * e.g. SELECT x FROM def WHERE EXISTS (SELECT x FROM abc WHERE abc.x = def.x)
 * Here 'SELECT x FROM abc WHERE abc.x = def.x' is this subquery.
 */
public class ExistsSubQuery implements Condition {

    private static final long serialVersionUID = 5964582847553464247L;

    private SelectStatement subQuery;

    public ExistsSubQuery() {
    }

    public ExistsSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    public SelectStatement getSubQuery() {
        return subQuery;
    }

    public void setSubQuery(SelectStatement subQuery) {
        this.subQuery = subQuery;
    }

    /**
     * Visits only this node. The subquery is not entered here.
     */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        // The immutable empty list keeps the subquery out of generic child traversal and out of
        // replaceChild.
        return Collections.emptyList();
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild) throws ChildNotFoundException {
        throw new UnsupportedOperationException();
    }

}
