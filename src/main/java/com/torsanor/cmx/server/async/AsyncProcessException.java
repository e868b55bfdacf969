package com.torsanor.cmx.server.async;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 *   The AsyncProcessException class defines the exceptions that can be thrown
 *   while an asynchronous process is started, run or tracked.
 *
 */
public class AsyncProcessException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public AsyncProcessException(String externalMsg) {
        super("SIP-10341", externalMsg, null, null, false);
    }


    /**
     * Creates an exception carrying only an external message. The category is not used.
     */
    public AsyncProcessException(String externalMsg, Category cat) {
        super("SIP-10342", externalMsg, null, null, false);
    }


    /**
     * Nests the exception passed in within the AsyncProcessException.
     */
    public AsyncProcessException(Exception cause, String externalMsg) {
        super("SIP-10343", externalMsg, null, cause, false);
    }


    /**
     * Nests the exception passed in within the AsyncProcessException. The category is not used.
     */
    public AsyncProcessException(Exception cause, String externalMsg, Category cat) {
        super("SIP-10344", externalMsg, null, cause, false);
    }
}
