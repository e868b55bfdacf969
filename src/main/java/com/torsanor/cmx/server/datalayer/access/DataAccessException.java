package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.NestedException;

import org.apache.log4j.Category;

/**
 *   The DataAccessException class defines the exceptions that can be thrown
 *   from the data access layer.
 *
 */
public class DataAccessException extends NestedException {

    private static final long serialVersionUID = 1L;


    /**
     * Creates an exception carrying only an external message.
     */
    public DataAccessException(String externalMsg) {
        super("SIP-10321", externalMsg, null, null, false);
    }


    /**
     * Allows the construction of an exception that takes an external message.
     * The category is not used.
     */
    public DataAccessException(String externalMsg, Category cat) {
        super("SIP-10322", externalMsg, null, null, false);
    }


    /**
     * Nests the exception passed in within the DataAccessException.
     */
    public DataAccessException(Exception cause, String externalMsg) {
        super("SIP-10323", externalMsg, null, cause, false);
    }


    /**
     * Nests the exception passed in within the DataAccessException. The category is not used.
     */
    public DataAccessException(Exception cause, String externalMsg, Category cat) {
        super("SIP-10324", externalMsg, null, cause, false);
    }


    /**
     * Nests the exception passed in within the DataAccessException, with the connection data in
     * use as the internal message. The category is not used.
     */
    public DataAccessException(Exception cause, String externalMsg, Category cat, ConnectionData connectionData) {
        super("SIP-10325", externalMsg, connectionData, cause, false);
    }


    /**
     * Builds an exception with the given error code, external and internal message and cause.
     */
    public DataAccessException(String errorCode, Object externalMsg, Object internalMsg, Exception cause) {
        super(errorCode, externalMsg, internalMsg, cause);
    }


    /**
     * Builds an exception from an error code returned by a database procedure. The code is "SIP"
     * followed directly by the number.
     */
    public DataAccessException(int errorCode, String externalMsg, Object internalMsg, Exception cause, boolean nothing) {
        super("SIP" + errorCode, externalMsg, internalMsg, cause, nothing);
    }
}
