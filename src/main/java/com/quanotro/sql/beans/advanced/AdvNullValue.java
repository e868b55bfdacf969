package com.quanotro.sql.beans.advanced;

import com.quanotro.sql.beans.ParserObjectVisitor;
import com.quanotro.sql.beans.VisitableParserObject;

import java.util.Collections;
import java.util.List;

/**
 * This class represents an null value in a WHERE clause of a sql statement
 *
 */
public class AdvNullValue extends AdvValue {
    /** Serial version UID */
    private static final long serialVersionUID = 1204196109071055108L;

    public AdvNullValue() {
        super.setType(NULL_VALUE);
    }

    /**
     * Method toString.
     * @return Returns the String representation of this null value
     */
    public String toString() {
        // Always the keyword; no literal or column is involved.
        return "NULL";
    }

    /**
     * @see com.quanotro.sql.beans.VisitableParserObject#accept(ParserObjectVisitor)
     */
    @Override
    public void accept(ParserObjectVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public List<VisitableParserObject> getChildren() {
        // Leaf with no children. The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

}
