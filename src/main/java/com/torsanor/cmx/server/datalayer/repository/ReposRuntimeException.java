package com.torsanor.cmx.server.datalayer.repository;

import com.quanotro.common.SipRuntimeException;

/**
 * The unchecked form of ReposException, for repository failures in methods that declare no
 * checked exceptions. The message is a plain one without an error code.
 */
public class ReposRuntimeException extends SipRuntimeException
{
    private static final long serialVersionUID = 1L;

    public ReposRuntimeException(String externalMsg, Object internalMsg, Throwable cause)
    {
        super(null, externalMsg, internalMsg, cause, false);
    }
}
