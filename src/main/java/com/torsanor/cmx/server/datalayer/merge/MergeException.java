package com.torsanor.cmx.server.datalayer.merge;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 *   The MergeException class defines the exceptions that can be thrown while merging,
 *   unmerging and matching records.
 *
 */
public class MergeException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public MergeException(String externalMsg) {
        super("SIP-10334", externalMsg, null, null, false);
    }


    /**
     * Allows the construction of an exception that takes an external message.
     * The category is not used.
     */
    public MergeException(String externalMsg, Category cat) {
        super("SIP-10335", externalMsg, null, null, false);
    }


    /**
     * Nests the exception passed in within the MergeException.
     */
    public MergeException(Exception cause, String externalMsg) {
        super("SIP-10336", externalMsg, null, cause, false);
    }


    /**
     * Nests the exception passed in within the MergeException. The category is not used.
     */
    public MergeException(Exception cause, String externalMsg, Category cat) {
        super("SIP-10337", externalMsg, null, cause, false);
    }
}
