package com.torsanor.cmx.server;

import com.torsanor.util.NestedException;

/**
 *   The InitializationException class defines the exceptions that can be thrown
 *   while the server starts up.
 *
 */
public class InitializationException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public InitializationException(String externalMsg) {
        super("SIP-11080", externalMsg, null, null, false);
    }


    /**
     * Nests the exception passed in within the InitializationException.
     */
    public InitializationException(Exception cause, String externalMsg) {
        super("SIP-11081", externalMsg, null, cause, false);
    }


    /**
     * Builds an exception with the given error code, external and internal message and cause.
     */
    public InitializationException(String errorCode, Object externalMsg, Object internalMsg, Exception cause) {
        super(errorCode, externalMsg, internalMsg, cause);
    }
}
