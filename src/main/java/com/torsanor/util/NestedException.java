package com.torsanor.util;

import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

/**
 * A checked exception that nests the exception which caused it. It carries an error code, an
 * external message and an internal message (kept as context of the error).
 */
public class NestedException extends SipException {
    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception whose external message is given as is.
     *
     * @param nothing only tells this constructor apart from the others
     */
    public NestedException(String errorCode, Object externalMsg, Object internalMsg, Throwable cause,
            boolean nothing) {
        super(errorCode, externalMsg == null ? null : String.valueOf(externalMsg), internalMsg, cause, nothing);
    }


    /**
     * Creates an exception for the error code, formatted with its arguments.
     */
    public NestedException(String errorCode, Object args, Object internalMsg, Throwable cause) {
        super(errorCode, args, internalMsg, cause);
    }


    /**
     * Nests the unchecked exception, keeping its code and message.
     */
    public NestedException(SipRuntimeException e) {
        super(e);
    }


    /**
     * @return the main message of the exception: for the exceptions of the server their external
     *         message without the context, for others their message
     */
    public static String extractMainMessage(Throwable e) {
        if (e instanceof SipException) {
            return ((SipException) e).getMainMessage();
        }
        if (e instanceof SipRuntimeException) {
            return ((SipRuntimeException) e).getMainMessage();
        }
        return e == null ? null : e.getMessage();
    }
}
