package com.quanotro.sif.client;

import com.quanotro.common.SipRuntimeException;

/**
 * Indicates there is a client side configuration error.
 */
public class QuanotroClientException extends SipRuntimeException {

    /**
     * @see SipRuntimeException#SipRuntimeException(String, Object, Object, Throwable)
     */
    public QuanotroClientException(String errorCode, Object arg, Object internalMsg, Throwable cause) {
        // Used for SIP-14007 (unknown protocol), SIP-14008 (missing required property) and
        // SIP-14023 (malformed HTTP URL).
        super(errorCode, arg, internalMsg, cause);
    }


    /**
     * @see SipRuntimeException#SipRuntimeException(String, String, Object, Throwable, boolean)
     */
    public QuanotroClientException(final String errorCode, final String externalMsg, final Object internalMsg, final Throwable cause, final boolean nothing) {
        super(errorCode, externalMsg, internalMsg, cause, nothing);
    }
}
