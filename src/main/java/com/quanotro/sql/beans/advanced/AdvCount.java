/*
 * Represents a COUNT over a match path component, optionally narrowed by a Condition, as a value
 * node in the parser-object tree. The condition is the only child that getChildren and
 * replaceChild expose, and replacement accepts only another Condition. The attached
 * SelectStatement is reached through its accessors but is never rendered, listed as a child or
 * visited.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ChildNotFoundException;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.VisitableParserObject;

import java.util.ArrayList;
import java.util.List;

public class AdvCount extends AdvValue {
    /** Serial version UID */
    private static final long serialVersionUID = 1204196109071055108L;

    private String matchPathComponent;
    private Condition condition;
    /**
     * Set only through setStatement; neither constructor assigns it.
     */
    private SelectStatement statement;

    public AdvCount(String matchPathComponent, Condition condition) {
        this.matchPathComponent = matchPathComponent;
        this.condition = condition;
        super.setType(COUNT_VALUE);
    }

    /**
     * Copy constructor.
     * 
     * @param advCount
     *            the object to copy.
     */
    public AdvCount(AdvCount advCount) {
        // Shares the source's condition object rather than cloning it.
        this.condition = advCount.condition;
        this.matchPathComponent = advCount.matchPathComponent;
        super.setType(COUNT_VALUE);
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public String getMatchPathComponent() {
        return matchPathComponent;
    }

    public void setMatchPathComponent(String matchPathComponent) {
        this.matchPathComponent = matchPathComponent;
    }

    public SelectStatement getStatement() {
        return statement;
    }

    public void setStatement(SelectStatement statement) {
        this.statement = statement;
    }

    public String toString() {
        String conditionStr = "";
        if (this.condition != null) {
            conditionStr = ", " + this.condition.toString();
        }
        // E.g. component "orders" with no condition gives "COUNT(orders)"; with a condition, the
        // condition's text follows a comma and a space.
        return "COUNT(" + matchPathComponent + conditionStr + ")";
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Only this node is visited; the condition is not traversed here.
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        List<VisitableParserObject> children = new ArrayList<VisitableParserObject>();
        // A null condition yields an empty list rather than a list holding null.
        if (this.condition != null) {
            children.add(this.condition);
        }
        return children;
    }

    @Override
    public void replaceChild(VisitableParserObject childToReplace, VisitableParserObject newChild)
            throws ChildNotFoundException {
        // Identity check: when no condition is held, only a null childToReplace gets past this
        // test.
        if (this.condition != childToReplace) {
            throw new ChildNotFoundException(this, childToReplace);
        }
        if (!(newChild instanceof Condition)) {
            throw new IllegalArgumentException(
                    getClass().getSimpleName() + " cannot have "
                            + newChild.getClass().getSimpleName() + " as child. "
                            + "Child should be instance of " + Condition.class.getSimpleName() + ".");
        }
        this.condition = (Condition) newChild;
    }
}
