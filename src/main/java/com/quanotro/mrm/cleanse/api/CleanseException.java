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
}
