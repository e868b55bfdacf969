/*
 * Base value node for the advanced tree, wrapping either an AdvColumnReference or a Literal
 * through the inherited Value constructors. toString chooses its text by the stored type, and
 * accept visits children before this node.
 */
package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.Value;

/**
 * This class deals with handling an advanced value representation on quanotro
 * schema objects.
 * 
 * 
 */
public class AdvValue extends Value {
    /** Serial version UID */
    private static final long serialVersionUID = 1204196109071055108L;

    public AdvValue() {
    }

    public AdvValue(AdvColumnReference columnReference) {
        super(columnReference);
    }

    public AdvValue(Literal literal) {
        super(literal);
    }

    public AdvColumnReference getAdvColumnReference() {
        // The cast means a plain ColumnReference stored through the base class makes this throw
        // ClassCastException.
        return (AdvColumnReference) getColumnReference();
    }

    /**
     * @see com.quanotro.sql.beans.Value#toString()
     */
    public String toString() {
        int type = getType();
        switch (type) {
        case COLUMN_REFERENCE_VALUE:
            return getAdvColumnReference().toString();
        case LITERAL_VALUE:
            return getLiteral().toString();
        default:
            // Types other than the two above use the rendering inherited from Value.
            return super.toString();
        }
    }

    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitChildren(visitor);
        visitor.visit(this);
    }
}
