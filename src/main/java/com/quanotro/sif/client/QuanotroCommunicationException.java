package com.quanotro.sif.client;

import com.quanotro.common.SipRuntimeException;

/** 
 * Indicates a error occurred during communication to the Quanotro server.  This problem may occur because the 
 * server is not available or the network is down.
 */
public class QuanotroCommunicationException extends SipRuntimeException {

    /**
     * @see SipRuntimeException#SipRuntimeException(String, Object, Object, Throwable)
     */
    public QuanotroCommunicationException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        // Used for naming failures, EJB lookup and create, HTTP status and I/O, and SOAP call
        // failures. Also used for SIP-14039 when the transaction attribute is not recognized.
        super(errorCode, arg, internalMsg, cause);
    }


    /**
     * @see SipRuntimeException#SipRuntimeException(String, String, Object, Throwable, boolean)
     */
    public QuanotroCommunicationException(final String errorCode, final String externalMsg, final Object internalMsg, final Throwable cause, final boolean nothing) {
        super(errorCode, externalMsg, internalMsg, cause, nothing);
    }

}
