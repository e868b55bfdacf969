package com.quanotro.common;

/**
 * An exception that carries a SIP error code (such as SIP-10123) beside its message.
 */
public interface SipErrorCoded {

    /** @return the error code, such as SIP-10123; null when the exception was built without one */
    String getErrorCode();

    /** @return the externalized message of the exception */
    String getLocalizedMessage();
}
