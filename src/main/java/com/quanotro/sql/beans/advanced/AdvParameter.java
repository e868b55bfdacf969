/*
 * Represents a substitution parameter, printed as "?", which may carry a literal value;
 * hasDefinedValue turns true once a literal is present.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ParserObjectVisitor;

/**
 * This class represents a quanotro parameter (i.e. substitution parameter)
 * 
 * 
 */
public class AdvParameter extends AdvValue {
    /** Serial version UID */
    private static final long serialVersionUID = 1204196109071055108L;

    public AdvParameter() {
        super.setType(PARAMETER);
    }

    public String toString() {
        return "?";
    }

    public boolean hasDefinedValue() {
        return getLiteral() != null;
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        // Children are visited first, so the visitor sees them before the parameter itself.
        visitChildren(visitor);
        visitor.visit(this);
    }
}
