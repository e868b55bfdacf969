/*
 * One operand of a concatenated string, stored as a Value built from a column reference, function,
 * literal or cast; each constructor forwards to the matching Value constructor.
 */
package com.quanotro.sql.beans;

public class ConcatenatedStringItem extends Value {

    private static final long serialVersionUID = -7621008787895578127L;

    public ConcatenatedStringItem() {
    }

    public ConcatenatedStringItem(ColumnReference columnReference) {
        super(columnReference);
    }

    public ConcatenatedStringItem(Function function) {
        super(function);
    }

    public ConcatenatedStringItem(Literal literal) {
        super(literal);
    }

    public ConcatenatedStringItem(CastFunction castFunction) {
        super(castFunction);
    }
}
