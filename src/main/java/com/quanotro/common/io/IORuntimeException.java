package com.quanotro.common.io;

import com.quanotro.common.SipRuntimeException;

import java.io.IOException;

/**
 * An unchecked exception for an input/output failure, with its error code.
 */
public class IORuntimeException extends SipRuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * @see SipRuntimeException#SipRuntimeException(String, Object, Object, Throwable)
     */
    public IORuntimeException(String errorCode, Object args, Object context, IOException cause) {
        super(errorCode, args, context, cause);
    }
}
