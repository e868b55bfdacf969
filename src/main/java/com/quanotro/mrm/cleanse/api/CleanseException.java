package com.quanotro.mrm.cleanse.api;

import com.quanotro.common.SipException;

/**
 * Checked exception raised by cleanse libraries, cleanse functions and the cleanse server.
 */
public class CleanseException extends SipException {

    private static final long serialVersionUID = 1L;

    /**
     * @param errorCode the error code, such as SIP-11065
     * @param args null, one argument, or an array of arguments of the message
     * @param context the object (or text) in whose context the error occurred; may be null
     * @param cause the exception that caused this one; may be null
     */
    public CleanseException(String errorCode, Object args, Object context, Throwable cause) {
        super(errorCode, args, context, cause);
    }

    /**
     * Creates an exception whose message is already externalized, such as one passed on from the
     * cleanse server: the message is taken as given.
     *
     * @param nothing only tells this constructor apart from the others
     */
    public CleanseException(String errorCode, String externalMsg, Object internalMsg, Throwable cause, boolean nothing) {
        super(errorCode, externalMsg, internalMsg, cause, nothing);
    }
}
