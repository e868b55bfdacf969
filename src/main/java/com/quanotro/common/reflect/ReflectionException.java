package com.quanotro.common.reflect;

/**
 * An unchecked exception for a reflective call that could not be made, or that threw.
 */
public class ReflectionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
