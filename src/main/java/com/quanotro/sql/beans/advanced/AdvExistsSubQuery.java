/*
 * Models an EXISTS test over a match path component, with an optional inner Condition, as a
 * Condition node in the parser-object tree. The inner condition is the only child that getChildren
 * reports and the only one replaceChild will swap, and it can be replaced only by another
 * Condition. accept visits just this node, and the SelectStatement is carried only through its
 * accessors.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ChildNotFoundException;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.VisitableParserObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This class splits an &quot;EXISTS&quot; sub query in a WHERE clause on
 * Quanotro schema objects.
 * 
 * 
 */
public class AdvExistsSubQuery implements Condition {

    private static final long serialVersionUID = 1204196109071055108L;
    private Condition subQuery;
    private String matchPathComponent;
    private SelectStatement statement;

    /**
     * Leaves both the component and the sub query null; toString then prints the component as the
     * text null.
     */
    public AdvExistsSubQuery() {

    }

    public AdvExistsSubQuery(String matchPathComponent, Condition subQuery) {
        this.subQuery = subQuery;
        this.matchPathComponent = matchPathComponent;
    }

    public Condition getAdvSubQuery() {
        return subQuery;
    }

    public void setAdvSubQuery(Condition subQuery) {
        this.subQuery = subQuery;
    }

    public String getMatchPathComponent() {
        return matchPathComponent;
    }

    public void setMatchPathComponent(String matchPathComponent) {
        this.matchPathComponent = matchPathComponent;
    }

    public String toString() {
        String subQueryStr = "";
        if (this.subQuery != null) {
            subQueryStr = ", " + this.subQuery.toString();
        }
        // E.g. component "items" with no sub query gives "EXISTS (items)".
        return "EXISTS (" + this.matchPathComponent + subQueryStr + ")";
    }

    public SelectStatement getStatement() {
        return statement;
    }

    public void setStatement(SelectStatement statement) {
        this.statement = statement;
    }

    public void accept(ParserObjectVisitor visitor) {
        // The sub query is not visited from here, even though getChildren exposes it.
        visitor.visit(this);
    }

    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        if (this.subQuery != null) {
            children.add(this.subQuery);
        }
        return children;
    }

    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild)
            throws ChildNotFoundException {
        // Compares by identity, so only the exact instance held can be replaced.
        if (this.subQuery != childToReplace) {
            throw new ChildNotFoundException(this, childToReplace);
        }
        if (!(newChild instanceof Condition)) {
            throw new IllegalArgumentException(
                    getClass().getSimpleName() + " cannot have "
                            + newChild.getClass().getSimpleName() + " as child. "
                            + "Child should be instance of " + Condition.class.getSimpleName() + ".");
        }
        this.subQuery = (Condition) newChild;
    }

}
