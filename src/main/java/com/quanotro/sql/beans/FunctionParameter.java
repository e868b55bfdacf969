package com.quanotro.sql.beans;

/**
 * Represents a parameter of a function. The parameter can be a
 * function too and can be either a constant or a column reference
 * 
 */
public class FunctionParameter extends Value {

    /**
     * One constructor per kind of value. This one, unlike ConcatenatedStringItem, also accepts a
     * ConcatenatedString.
     */
    private static final long serialVersionUID = -572059404192419147L;

    public FunctionParameter() {
    }

    public FunctionParameter(ColumnReference columnReference) {
        super(columnReference);
    }

    public FunctionParameter(Function function) {
        super(function);
    }

    public FunctionParameter(Literal literal) {
        super(literal);
    }

    public FunctionParameter(CastFunction castFunction) {
        super(castFunction);
    }

    public FunctionParameter(ConcatenatedString concatenatedString) {
        super(concatenatedString);
    }
}
