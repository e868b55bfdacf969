package com.torsanor.cmx.server.datalayer;

import com.quanotro.common.SipRuntimeException;

/**
 * Thrown when a database connection cannot be created, for example when the data source cannot
 * be looked up or refuses the connection. The cause holds the underlying failure.
 */
public class CreateConnectionRuntimeException extends SipRuntimeException {

    private static final long serialVersionUID = 1L;

    public CreateConnectionRuntimeException(String errorCode, Object msgArgs, Object internalMsg, Exception cause) {
        super(errorCode, msgArgs, internalMsg, cause);
    }
}
