package com.torsanor.cmx.server.scripting;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 *   The ScriptingException class defines the exceptions that can be thrown
 *   while a CMX script is generated or executed.
 *
 */
public class ScriptingException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Allows the construction of an exception that takes an external message, which is logged
     * as an error to the category passed in.
     */
    public ScriptingException(String externalMsg, Category cat) {
        super("SIP-10345", externalMsg, null, null, false);
        if (cat != null) {
            cat.error(externalMsg);
        }
    }


    /**
     * Nests the exception passed in within the ScriptingException and logs the message with
     * the cause as an error to the category passed in.
     */
    public ScriptingException(Exception cause, String externalMsg, Category cat) {
        super("SIP-10346", externalMsg, null, cause, false);
        if (cat != null) {
            cat.error(externalMsg, cause);
        }
    }
}
