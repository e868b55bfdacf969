package com.torsanor.cmx.server.admin.cleanse;

import com.torsanor.util.NestedException;

/**
 *   The JarLibraryException class defines the exceptions that can be thrown
 *   while a cleanse library is read from a JAR file.
 *
 */
public class JarLibraryException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public JarLibraryException(String externalMsg) {
        super("SIP-10347", externalMsg, null, null, false);
    }


    /**
     * Nests the exception passed in within the JarLibraryException.
     */
    public JarLibraryException(String externalMsg, Exception cause) {
        super("SIP-10348", externalMsg, null, cause, false);
    }
}
