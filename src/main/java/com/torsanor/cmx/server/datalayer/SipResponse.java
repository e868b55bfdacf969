package com.torsanor.cmx.server.datalayer;

import java.io.Serializable;

/**
 * Base class of the responses that the data layer returns for a SipRequest.
 */
public abstract class SipResponse implements Serializable
{
    private static final long serialVersionUID = 1L;
}
