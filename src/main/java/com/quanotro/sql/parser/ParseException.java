package com.quanotro.sql.parser;

/**
 * Thrown by SqlParser when the text is not a SELECT statement it can read. The message tells what was
 * found, where, and what was expected.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = -2954412436707392716L;

    public ParseException(String message) {
        super(message);
    }
}
