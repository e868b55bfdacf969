package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 *   The AccessException class defines the exceptions thrown when access to the repository is
 *   refused or fails. It carries the access status that says why.
 *
 */
public class AccessException extends NestedException {

    private static final long serialVersionUID = 1L;

    private AccessStatus status = null;


    /**
     * Creates an exception for the access status, whose text is the external message.
     */
    public AccessException(AccessStatus status) {
        super("SIP-10326", status == null ? null : status.toString(), null, null, false);
        this.status = status;
    }


    /**
     * Creates an exception for the access status. The category is not used.
     */
    public AccessException(AccessStatus status, Category cat) {
        super("SIP-10327", status == null ? null : status.toString(), null, null, false);
        this.status = status;
    }


    /**
     * Creates an exception for the access status with an internal message. The category is not
     * used.
     */
    public AccessException(AccessStatus status, Category cat, String internalMsg) {
        super("SIP-10328", status == null ? null : status.toString(), internalMsg, null, false);
        this.status = status;
    }


    /**
     * Creates an exception for the access status with an internal message.
     */
    public AccessException(AccessStatus status, String internalMsg) {
        super("SIP-10329", status == null ? null : status.toString(), internalMsg, null, false);
        this.status = status;
    }


    /**
     * Nests the exception that caused the access failure.
     */
    public AccessException(Exception cause, AccessStatus status) {
        super("SIP-10330", status == null ? null : status.toString(), null, cause, false);
        this.status = status;
    }


    /**
     * Nests the exception that caused the access failure. The category is not used.
     */
    public AccessException(Exception cause, AccessStatus status, Category cat) {
        super("SIP-10312", status == null ? null : status.toString(), null, cause, false);
        this.status = status;
    }


    /**
     * Returns the access status that the exception was created with.
     */
    public AccessStatus getStatus() {
        return status;
    }
}
