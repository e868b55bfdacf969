package com.quanotro.sif.client;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.QuanotroRequestFault;

/**
 * Exceptions that occur when a request is processed at the server.
 * This exception indicates an error within the actual processing of that request, rather than
 * a communication or client configuration error.
 * 
 * @see QuanotroCommunicationException  
 * @see QuanotroClientException 
 */
public class QuanotroServerException extends SipRuntimeException {

    /** length of an error code such as SIP-00000 */
    final static int ERROR_CODE_LENGTH = "sip-00000".length();

    /** 
     * This field is initialized in the constructor to hold the name of the request that threw this exception. 
     */
    private String requestName = "";


    /**
     * @see SipRuntimeException#SipRuntimeException(String, String, Object, Throwable, boolean)
     */
    public QuanotroServerException(final String errorCode, final String externalMsg, final Object internalMsg, final Throwable cause, final boolean nothing) {
        super(errorCode, externalMsg, internalMsg, cause, nothing);
    }


    /**
     * creates a QuanotroServerException with the specified exception information:
     *   - error code and message are extracted from the QuanotroRequestException
     *   - the request name is extracted from the QuanotroRequestException
     */
    public QuanotroServerException(QuanotroRequestException cause) {
        // Only the error code and message go to the superclass, and the cause is kept. The request
        // name is copied after the super call.
        super(cause.getErrorCode(), cause.getErrorMessage(), null, cause, false);
        requestName = cause.getRequestName();
    }


    /**
     * creates a QuanotroServerException with the specified exception information:
     *   - error code and message are extracted from extracted from the fault
     *   - the request name is extracted from fault
     */
    public QuanotroServerException(QuanotroRequestFault cause) {
        super(cause.getErrorCode(), cause.getErrorMessage(), null, cause, false);
        requestName = cause.getRequestName();
    }


    /**
     * @return the getLocalizedMessage()
     */
    public String getErrorMessage() {
        return getLocalizedMessage();
    }


    /**
     * Returns "" for an exception built with the five-argument constructor, because only the
     * request and fault constructors set it.
     */
    public String getRequestName() {
        return requestName;
    }

}
