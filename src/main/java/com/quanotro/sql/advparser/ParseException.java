package com.quanotro.sql.advparser;

/**
 * Thrown by AdvQueryParser when the text is not a search condition it can read. The message tells what was
 * found, where, and what was expected.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 6073960518422390331L;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
